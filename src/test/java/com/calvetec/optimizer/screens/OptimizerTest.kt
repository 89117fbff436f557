/*
 * Exercises the optimizer screens under Robolectric with a controllable main looper: the app scan
 * and its timed phases, the shortcut that skips a recent scan, the battery check's wave view, and
 * the cooling screen with its thirty-minute rest. install registers packages with the shadow
 * package manager, and idleFor moves the looper clock so delayed steps run. field reads a private
 * field of the wave view by reflection, which ties these tests to its field names.
 */
package com.calvetec.optimizer.screens

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.BatteryManager
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galletro.widget.WaveProgressView2
import com.mh.battery.qjnxsc.R
import core.common.util.SpHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class OptimizerTest {

    private fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Sets the package name on both PackageInfo and its ApplicationInfo; the flags decide whether
     * the scan treats it as a system app.
     */
    private fun install(name: String, flags: Int) = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        .installPackage(PackageInfo().apply {
            packageName = name
            applicationInfo = ApplicationInfo().apply {
                packageName = name
                this.flags = flags
            }
        })

    @Test
    fun scanListsUserAppsThenOpensBatteryCheck() {
        install("com.example.notes", 0)
        install("com.example.music", 0)
        install("com.example.system", ApplicationInfo.FLAG_SYSTEM)
        // Counts non-system packages from the package manager itself rather than assuming two, and
        // the scan's list is compared with this count.
        val userApps = RuntimeEnvironment.getApplication().packageManager.getInstalledPackages(0)
            .count { it.applicationInfo!!.flags and ApplicationInfo.FLAG_SYSTEM == 0 }
        val scan = Robolectric.buildActivity(AppScanActivity::class.java).setup().get()
        // The law view shows during the first phase and is hidden once a little over three seconds
        // have passed.
        assertEquals(View.VISIBLE, scan.findViewById<View>(R.id.law).visibility)
        idleFor(3100)
        assertEquals(View.GONE, scan.findViewById<View>(R.id.law).visibility)
        val list = scan.findViewById<RecyclerView>(R.id.ry_app)
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(userApps, list.adapter!!.itemCount)
        assertTrue(userApps >= 2)
        idleFor(3100)
        // After three more seconds the progress reads done/total, such as 2/2 for two user apps,
        // and the battery check opens with type 1.
        assertEquals("$userApps/$userApps", scan.findViewById<TextView>(R.id.nat_progress).text.toString())
        val check = shadowOf(scan).nextStartedActivity
        assertEquals(BatteryCheckActivity::class.java.name, check.component!!.className)
        assertEquals(1, check.getIntExtra("type", -1))
    }

    @Test
    fun scanIsSkippedWithinFifteenMinutes() {
        // A detection time 14 minutes ago falls inside the fifteen-minute window, so the scan
        // finishes at once and opens the battery check with type 0.
        SpHelper.put("start_detection_time", Date().time - 14 * 60000)
        val scan = Robolectric.buildActivity(AppScanActivity::class.java).setup().get()
        assertEquals(0, shadowOf(scan).nextStartedActivity.getIntExtra("type", -1))
        assertTrue(scan.isFinishing)
    }

    private fun WaveProgressView2.field(name: String): Any? =
        WaveProgressView2::class.java.getDeclaredField(name).apply { isAccessible = true }.get(this)

    private fun WaveProgressView2.drawnColor(): Int {
        // Drawing once onto a 300×60 bitmap makes the view set its fill paint, whose color is then
        // read.
        draw(Canvas(Bitmap.createBitmap(300, 60, Bitmap.Config.ARGB_8888)))
        return (field("fillPaint") as Paint).color
    }

    @Test
    fun batteryCheckShowsWaveAtBatteryLevel() {
        // Sticky level 30 on a scale of 100 is the battery level the check should show.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 100)
        )
        val check = Robolectric.buildActivity(BatteryCheckActivity::class.java).setup().get()
        val wave = check.findViewById<FrameLayout>(R.id.fy_optimization).getChildAt(0) as WaveProgressView2
        assertEquals(30, wave.field("progress"))
        wave.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY))
        wave.layout(0, 0, 300, 60)
        // At 30 the fill draws red, while at 50 below it draws green.
        assertEquals(Color.parseColor("#FF0000"), wave.drawnColor())
        // displayProgress keeps changing between frames: 250 ms later it must be larger than
        // before.
        val before = wave.field("displayProgress") as Int
        idleFor(250)
        assertTrue(wave.field("displayProgress") as Int > before)
        wave.setProgress(50)
        assertEquals(Color.parseColor("#FF38DE64"), wave.drawnColor())
        // These cases show setProgress storing 9 as 10 and 91 or 99 as 90, while 10, 90 and 100
        // stay as set.
        mapOf(9 to 10, 10 to 10, 90 to 90, 91 to 90, 99 to 90, 100 to 100).forEach { (set, shown) ->
            wave.setProgress(set)
            assertEquals(shown, wave.field("progress"))
        }
    }

    @Test
    fun coolingRunsThenWaitsThirtyMinutes() {
        val cooling = Robolectric.buildActivity(CoolingActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, cooling.findViewById<View>(R.id.ll_phone_cool).visibility)
        idleFor(2100)
        val temperature = cooling.findViewById<TextView>(R.id.tv_phone_cool_temperature).text.toString()
        // After about two seconds the temperature reads two digits, a decimal point, a digit and a
        // trailing zero, such as 38.40 C°, and must lie between 33 and 45.
        assertTrue(temperature, Regex("\\d\\d\\.\\d0 C°").matches(temperature))
        assertTrue(temperature.substringBefore(' ').toDouble() in 33.0..45.0)
        assertEquals("正在冷却下来…", cooling.findViewById<TextView>(R.id.tv_phone_cool_state).text.toString())
        idleFor(4100)
        assertEquals(View.VISIBLE, cooling.findViewById<View>(R.id.ll_phone_cool_finish).visibility)
        // Finishing stores start_cooling_time as the current time.
        assertTrue(System.currentTimeMillis() - SpHelper.getLong("start_cooling_time") < 60000)

        // Opening again within thirty minutes goes straight to the finished view; a stored time
        // thirty minutes old runs the cooling again.
        val again = Robolectric.buildActivity(CoolingActivity::class.java).setup().get()
        assertEquals(View.GONE, again.findViewById<View>(R.id.ll_phone_cool).visibility)
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.ll_phone_cool_finish).visibility)
        SpHelper.put("start_cooling_time", System.currentTimeMillis() - 30 * 60000)
        val later = Robolectric.buildActivity(CoolingActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, later.findViewById<View>(R.id.ll_phone_cool).visibility)
    }
}
