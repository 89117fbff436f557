/*
 * Shows a remaining time as days, hours, minutes and seconds and counts it down with one
 * CountDownTimer per call, cancelled by the next call or when the view leaves the window.
 */
package com.app.main.event.widget

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.widget.TextView

/**
 * Counts down a duration as days, hours, minutes and seconds, ticking each second.
 */
class CountdownView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextView(context, attrs) {

    private var timer: CountDownTimer? = null

    fun setCDownDuration(millis: Long) {
        timer?.cancel()
        show(millis)
        timer = object : CountDownTimer(millis, 1000L) {
            override fun onTick(millisUntilFinished: Long) = show(millisUntilFinished)
            override fun onFinish() = show(0L)
        }.start()
    }

    private fun show(millis: Long) {
        val seconds = millis / 1000
        // E.g. 90061000 ms is 90061 s: 1 day, 1 hour, 1 minute, 1 second.
        text = "${seconds / 86400}天${seconds / 3600 % 24}时${seconds / 60 % 60}分${seconds % 60}秒"
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        timer?.cancel()
    }
}
