package com.app.ui.home

import core.util.common.ChargeRecorder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Lists the recorded charge starts: when, and the charge percent then.
 */
class ChargeHistoryActivity : TextListActivity() {
    override val screenTitle = "充电记录"

    override fun rows(): List<String> {
        // A new formatter on each call. It uses the device's locale and time zone.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        // time is passed to Date, so it is milliseconds since the epoch.
        return ChargeRecorder.getRecords().map { "${format.format(Date(it.time))}  开始充电  ${it.percent}%" }
    }
}
