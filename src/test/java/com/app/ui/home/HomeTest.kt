/*
 * Checks the home screen under Robolectric: charge starts logged by ChargeRecorder, the screen
 * each tile opens, and the two list screens built from recorded charges and the battery broadcast.
 * battery sends a sticky ACTION_BATTERY_CHANGED with fixed scale, temperature and voltage, then
 * drains the main looper so receivers have handled it before the test reads results.
 */
package com.app.ui.home

import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.app.ui.settings.SettingsActivity
import com.calvetec.optimizer.screens.AppScanActivity
import com.calvetec.optimizer.screens.CoolingActivity
import com.home.main.MainActivity
import com.mh.battery.app.R
import com.tools.health.ui.BmiActivity
import com.tools.health.ui.HeightConverterActivity
import com.tools.health.ui.TextItemAdapter
import core.util.common.ChargeRecorder
import core.web.common.browser.WebPageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    private fun battery(plugged: Int, level: Int) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4100)
        )
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun pluggingInRecordsOneChargeStart() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // A second plugged broadcast while already charging adds no record; a new record comes
        // only when the state goes from unplugged to plugged.
        battery(BatteryManager.BATTERY_PLUGGED_AC, 40)
        battery(BatteryManager.BATTERY_PLUGGED_AC, 41)
        val records = ChargeRecorder.getRecords()
        assertEquals(1, records.size)
        assertEquals(40, records[0].percent)
        // Plugged 0 means unplugged, so the following USB broadcast counts as a new start at 42%,
        // listed after the first.
        battery(0, 41)
        battery(BatteryManager.BATTERY_PLUGGED_USB, 42)
        assertEquals(listOf(40, 42), ChargeRecorder.getRecords().map { it.percent })
    }

    @Test
    fun eachTileOpensItsScreen() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The pro icon on the home screen is hidden.
        assertEquals(View.GONE, main.findViewById<View>(R.id.iv_home_pro).visibility)
        mapOf(
            R.id.iv_home_set to SettingsActivity::class.java,
            R.id.iv_hdjc to AppScanActivity::class.java,
            R.id.rl_wdgj to CoolingActivity::class.java,
            R.id.rl_cdjl to ChargeHistoryActivity::class.java,
            R.id.rl_sjxx to DataInfoActivity::class.java,
            R.id.rl_bmi to BmiActivity::class.java,
            R.id.rl_scjsq to HeightConverterActivity::class.java,
            R.id.tv_home_bah to WebPageActivity::class.java
        ).forEach { (id, screen) ->
            main.findViewById<View>(id).performClick()
            // nextStartedActivity removes each intent as it reads it, so every tile is checked
            // only against the screen it started.
            assertEquals(screen.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun chargeHistoryListsRecordedStart() {
        ChargeRecorder.recordChargeStart(System.currentTimeMillis(), 40)
        val history = Robolectric.buildActivity(ChargeHistoryActivity::class.java).setup().get()
        val rows = (history.findViewById<RecyclerView>(R.id.rv_list).adapter as TextItemAdapter).data
        assertEquals(1, rows.size)
        // A record at 40% appears as one row ending in its percent.
        assertTrue(rows[0].endsWith("40%"))
    }

    @Test
    fun phoneInfoListsTheBattery() {
        battery(0, 55)
        val info = Robolectric.buildActivity(DataInfoActivity::class.java).setup().get()
        val rows = (info.findViewById<RecyclerView>(R.id.rv_list).adapter as TextItemAdapter).data
        // The temperature extra is in tenths of a degree, so 315 shows as 31.5℃; the first two
        // rows are not checked.
        assertEquals(listOf("电池电量：55%", "电池温度：31.5℃", "电池电压：4100mV"), rows.drop(2))
    }
}
