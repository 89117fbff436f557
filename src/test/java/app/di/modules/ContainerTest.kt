/*
 * Starts the app's dependency container through the application's initSdk and checks how it
 * resolves types. Page is one shared instance, OrderRow is a fresh instance on each request but
 * wired to that Page, and exactly three ViewModel types are registered.
 */
package app.di.modules

import androidx.lifecycle.ViewModel
import app.data.schema.Page
import app.data.schema.session.Session
import com.app.viewmodel.ItemRow
import com.app.viewmodel.OrderRow
import com.app.viewmodel.UserRow
import com.host.app.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ContainerTest {

    @After
    fun tearDown() {
        // Stops the global Koin context after each test so the next test can start it again.
        stopKoin()
    }

    @Test
    fun startedContainerResolvesSinglesFactoriesAndViewModels() {
        (RuntimeEnvironment.getApplication() as AppHost).initSdk()
        val koin = GlobalContext.get()
        val page = koin.get<Page>()
        assertSame(page, koin.get<Page>())
        assertSame(koin.get<Session>(), page.pageRow.link.session)
        val order = koin.get<OrderRow>()
        assertNotSame(order, koin.get<OrderRow>())
        assertSame(page, order.page)
        assertEquals(
            setOf(OrderRow::class, ItemRow::class, UserRow::class),
            koin.getAll<ViewModel>().map { it::class }.toSet()
        )
    }
}
