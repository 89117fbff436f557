/*
 * Declares two Koin modules, one giving a new row object on each request and one holding shared
 * instances, then gathers both into one list.
 */
package app.di.modules

import app.data.schema.Link
import app.data.schema.Page
import app.data.schema.PageRow
import app.data.schema.session.Session
import com.app.viewmodel.ItemRow
import com.app.viewmodel.OrderRow
import com.app.viewmodel.UserRow
import org.koin.dsl.module

val firstTable = module {
    // each factory definition is also handed to the view-model extension
    factory<OrderRow> { OrderRow(get()) }.bindViewModel()
    factory<ItemRow> { ItemRow(get()) }.bindViewModel()
    factory<UserRow> { UserRow(get()) }.bindViewModel()
}
val secondTable = module {
    // single keeps one instance per container, and each get() resolves a constructor argument by
    // type from the loaded modules.
    single<Session> { Session() }
    single<Link> { Link(get()) }
    single<PageRow> { PageRow(get()) }
    single<Page> { Page(get()) }
}
val modules = listOf(firstTable, secondTable)
