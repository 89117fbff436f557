/*
 * Robolectric tests for the splash screen's consent dialog, the agreement page addresses it saves,
 * and the settings row that opens a saved page. Most tests build SplashActivity, read what it
 * leaves in SpHelper or PrivacyManager, and check which activity it starts next. Delays are driven
 * through the paused main looper: idle runs work that is due now, and idleFor moves the clock past
 * posted delays. Koin is stopped after every test because agreeing starts a global context.
 */
package com.mh.battery.qjnxsc

import agreement.AgreementServer
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.app.ui.settings.SettingsActivity
import com.home.main.MainActivity
import com.mh.battery.qjnxsc.ui.splash.SplashActivity
import core.common.util.SpHelper
import core.privacy.data.local.PrivacyManager
import core.web.common.browser.WebPageActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashTest {

    @After
    fun tearDown() {
        // Koin's startKoin throws if a global context is already running, so without this a later
        // test whose splash starts Koin would fail.
        stopKoin()
    }

    /**
     * Relies on the latest AlertDialog being the consent dialog that SplashActivity shows during
     * setup. The idle afterwards runs only work that is due now, so delayed posts such as the
     * start of MainActivity are still pending.
     */
    private fun answerConsent(button: Int): SplashActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return splash
    }

    @Test
    fun agreeStartsSdksAndOpensMainAfterThreeSeconds() {
        val splash = answerConsent(DialogInterface.BUTTON_POSITIVE)
        assertTrue(PrivacyManager.isAgreed())
        assertNotNull(GlobalContext.getOrNull())
        // Together with the 100 ms below, this fixes the start of MainActivity at 3000 ms: nothing
        // has started after 2900 ms, and one start appears by 3000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900))
        assertNull(shadowOf(splash).peekNextStartedActivity())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // Unlike peekNextStartedActivity above, this consumes the recorded intent.
        val main = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // The default of -1 tells a missing extra apart from an index of 0.
        assertEquals(0, main.getIntExtra("index", -1))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun disagreeClosesWithoutMain() {
        val splash = answerConsent(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(splash.isFinishing)
        // Five seconds is past the 3-second delay of the agree path, so even a delayed start of
        // MainActivity would be recorded here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertNull(shadowOf(splash).nextStartedActivity)
        assertFalse(PrivacyManager.isAgreed())
    }

    @Test
    fun laterStartSkipsConsent() {
        // With consent already stored, setup must not show any dialog.
        PrivacyManager.setAgreed(true)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun serverListIsStoredByTypeSkippingUnknownAndNull() {
        val server = AgreementServer.start()
        try {
            Robolectric.buildActivity(SplashActivity::class.java).setup()
            // The list is fetched off the main thread, so this polls every 50 ms for up to 10 s.
            // It waits only for the detailed list key, and the assertions below expect the other
            // three keys to be stored by then.
            val deadline = System.currentTimeMillis() + 10_000
            while (SpHelper.getString("detailed_list_agreement") == null && System.currentTimeMillis() < deadline) {
                Thread.sleep(50)
            }
        } finally {
            // Runs in finally so the port is released even if setup throws, and a later start on
            // the same port can bind. A delay of 0 closes the server at once.
            server.stop(0)
        }
        val base = "https://h5.example/protocol-config/qjnxsc/"
        assertEquals(base + "privacy.html", SpHelper.getString("privacy_agreement"))
        assertEquals(base + "user.html", SpHelper.getString("user_agreement"))
        assertEquals(base + "sdk-list.html", SpHelper.getString("sdk_list_agreement"))
        assertEquals(base + "detailed-list.html", SpHelper.getString("detailed_list_agreement"))
    }

    @Test
    fun baiduChannelStoresFixedPages() {
        val app = RuntimeEnvironment.getApplication()
        // The channel is set in the package's meta-data before the activity is built, so the
        // splash sees it during setup.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
            .applicationInfo!!.metaData.putString("CHANNEL", "baidu")
        // No server is started and nothing is awaited, so the test expects this channel to store
        // its pages during setup itself.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertEquals(
            "https://h5.example/protocol-config/qjnxsc/771a75d117a14818b08dc16daacfa614.html",
            SpHelper.getString("user_agreement")
        )
    }

    @Test
    fun settingsEntryOpensItsStoredPage() {
        SpHelper.put("privacy_agreement", "https://h5.example/privacy.html")
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val list = settings.findViewById<RecyclerView>(R.id.rv_list)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val page = shadowOf(settings).nextStartedActivity
        assertEquals(WebPageActivity::class.java.name, page.component!!.className)
        assertEquals("https://h5.example/privacy.html", page.getStringExtra("url"))
        assertEquals("隐私政策", page.getStringExtra("title"))
    }
}
