/*
 * Walks through the first launch from start to end. The splash shows the consent dialog, agreeing
 * lets the splash move on, and the activity the splash starts is built from that same intent and
 * printed. The server and the Koin context are stopped in finally, so this happens even if a step
 * throws.
 */
package com.host.app

import agreement.AgreementServer
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mh.battery.qjnxsc.ui.splash.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

/**
 * Starts the app as a first-time user would, with the agreement server stand-in running, and
 * prints each screen it reaches with its visible texts. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val server = AgreementServer.start()
        try {
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            val consent = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
            println("== consent dialog")
            printTexts(consent.window!!.decorView)
            consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            printScreen(splash)
            // Moves the clock three seconds forward so the splash's delayed start can run before
            // the test reads which activity it started.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            val next = shadowOf(splash).nextStartedActivity
            // Builds whatever class the splash chose and passes its intent so extras carry over;
            // the unchecked cast takes it to be an Activity.
            val main = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            printScreen(main)
        } finally {
            server.stop(0)
            org.koin.core.context.stopKoin()
        }
    }

    private fun printScreen(activity: Activity) {
        println("== ${activity.javaClass.simpleName}")
        printTexts(activity.window.decorView)
    }

    private fun printTexts(view: View) {
        // Walks the view tree depth first and skips hidden or invisible subtrees entirely;
        // newlines are flattened so each text prints on one line.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("  " + view.text.toString().replace('\n', ' '))
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
