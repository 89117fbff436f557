/*
 * Drives a cooling screen whose state depends on the time stored under start_cooling_time. On each
 * onResume, if 30 minutes have passed, the running layout is shown and a counter animates up to a
 * random temperature. When that animation ends, startTimer runs a four-second countdown whose
 * finish switches to the finished layout and stores the current time. Within the 30 minutes, the
 * finished layout is shown straight away.
 */
package com.calvetec.optimizer.screens

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.mh.battery.qjnxsc.R
import com.calvetec.optimizer.base.BaseActivity
import com.galletro.widget.AnimatedCounterView

import java.math.BigDecimal
import java.util.Date
import kotlin.random.Random

import core.common.util.SpHelper
import core.common.util.ViewClickBinder
import core.common.util.AdManager

class CoolingActivity : BaseActivity() {
    /**
     * Null until the first counter animation ends; onDestroy cancels whatever timer it holds.
     */
    var coolingTimer: CountDownTimer? = null

    /**
     * Checking here rather than once at creation means that a return to the screen after the wait
     * starts a new run.
     */
    override fun onResume() {
        super.onResume()
        // Cooling is offered again once 30 minutes have passed since the last run
        if (Date().time - SpHelper.getLong("start_cooling_time") >= 30 * 60000) {
            findViewById<LinearLayout>(R.id.ll_phone_cool).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_cool_top).setBackgroundResource(R.drawable.cooling_top_running)
            findViewById<LinearLayout>(R.id.ll_phone_cool_finish).visibility = View.GONE
            // nextInt(330, 451) gives 330 to 450, and multiplying by 0.1 and rounding to one place
            // gives 33.0 to 45.0; for example, 372 becomes 37.2, shown as 37.2 C°.
            findViewById<AnimatedCounterView>(R.id.tv_phone_cool_temperature)
                .animateNumber("1.00", BigDecimal(Random.nextInt(330, 451))
                    .multiply(BigDecimal("0.1")).setScale(1, BigDecimal.ROUND_HALF_UP).toDouble().toString())
            findViewById<AnimatedCounterView>(R.id.tv_phone_cool_temperature).setDuration(2000)
            findViewById<AnimatedCounterView>(R.id.tv_phone_cool_temperature).setPostfixString(" C°")
            findViewById<AnimatedCounterView>(R.id.tv_phone_cool_temperature)
                .setOnEndListener(object : AnimatedCounterView.OnEndListener {
                    override fun onEnd() {
                        findViewById<TextView>(R.id.tv_phone_cool_state).text = "正在冷却下来…"
                        // A screen already closed starts no timer.
                        if (!isDestroyed) startTimer()
                    }
                })
        } else {
            findViewById<LinearLayout>(R.id.ll_phone_cool).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_cool_top).setBackgroundResource(R.drawable.cooling_top_finished)
            findViewById<LinearLayout>(R.id.ll_phone_cool_finish).visibility = View.VISIBLE
        }
    }

    /**
     * Each call cancels the earlier timer before replacing coolingTimer, so one timer runs at most.
     */
    fun startTimer() {
        coolingTimer?.cancel()
        coolingTimer = object : CountDownTimer(4000L, 1000L) {
            override fun onTick(l: Long) {}
            override fun onFinish() {
                findViewById<LottieAnimationView>(R.id.lav_scan).cancelAnimation()
                findViewById<LinearLayout>(R.id.ll_phone_cool).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_cool_top).setBackgroundResource(R.drawable.cooling_top_finished)
                findViewById<LinearLayout>(R.id.ll_phone_cool_finish).visibility = View.VISIBLE
                // Because the time is stored only here, the next resume within 30 minutes lands in
                // the finished branch.
                SpHelper.put("start_cooling_time", System.currentTimeMillis())
            }
        }
        coolingTimer?.start()
    }

    // Leaving the screen stops the countdown, so no finish time is written for a run left early.
    override fun onDestroy() {
        super.onDestroy()
        coolingTimer?.cancel()
    }

    override fun getLayoutId(): Int = R.layout.activity_cooling
    override fun setupViews() {}

    override fun initView(bundle: Bundle?) {
        // The banner goes into rl_cool_top, the same view whose background onResume and the timer
        // switch between running and finished.
        AdManager.loadBanner(this, findViewById<RelativeLayout>(R.id.rl_cool_top))
        ViewClickBinder.bind(findViewById<ImageView>(R.id.iv_back), object : ViewClickBinder.ClickCallback {
            override fun onClick() = finish()
        })
    }
}
