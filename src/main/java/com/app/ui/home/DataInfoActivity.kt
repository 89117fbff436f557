/*
 * Fills the text list with device and battery details, read once when the screen loads.
 */
package com.app.ui.home

import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build
import com.monitor.viewmodel.HomeViewModel

/**
 * Lists the phone's model and Android version and the battery's level, temperature and voltage.
 */
class DataInfoActivity : TextListActivity() {
    override val screenTitle = "手机信息"

    override fun rows(): List<String> {
        // A null receiver returns the last sticky battery broadcast without registering; without
        // one, the values fall back to 0. Temperature arrives in tenths of a degree, so 312 shows
        // 31.2.
        val battery = registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        return listOf(
            "手机型号：${Build.MODEL}",
            "安卓版本：${Build.VERSION.RELEASE}",
            "电池电量：${HomeViewModel.percentOf(battery)}%",
            "电池温度：${(battery?.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) ?: 0) / 10.0}℃",
            "电池电压：${battery?.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) ?: 0}mV"
        )
    }
}
