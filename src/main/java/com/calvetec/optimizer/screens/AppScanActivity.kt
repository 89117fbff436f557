/*
 * Runs a timed two-stage scan screen, then hands off to BatteryCheckActivity. initView either
 * redirects at once, when the last scan began under 15 minutes ago, or records a new start time
 * and starts scanTimer. The first timer finish, seen while the Lottie animation is still visible,
 * swaps it for the app list and calls loadInstalledApps, which fills iconList and restarts the
 * same timer. The second finish, with the animation now gone, opens BatteryCheckActivity with type
 * 1. The Lottie view's visibility is the only record of which stage the screen is in.
 */
package com.calvetec.optimizer.screens

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.apps.adapter.AppListAdapter
import com.mh.battery.qjnxsc.R
import com.calvetec.optimizer.base.BaseActivity
import com.galletro.widget.AnimatedCounterView

import java.util.Date

import core.common.util.SpHelper
import core.common.util.AdManager
import core.ui.helper.ActionHelper

class AppScanActivity : BaseActivity() {
    private val adapterHolder: AppListAdapter by lazy { AppListAdapter(this) }
    var iconList: MutableList<Drawable> = ArrayList()

    /**
     * Three seconds with no per-tick work; only onFinish matters, and it runs once per stage
     * because loadInstalledApps cancels and restarts the timer.
     */
    private val scanTimer = object : CountDownTimer(3000L, 1000L) {
        override fun onTick(l: Long) {}
        override fun onFinish() {
            if (isFinishing) return
            if (findViewById<LottieAnimationView>(R.id.law).visibility == View.VISIBLE) {
                findViewById<LottieAnimationView>(R.id.law).visibility = View.GONE
                findViewById<RecyclerView>(R.id.ry_app).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_available_time).text = "正在关闭耗电应用..."
                loadInstalledApps()
            } else {
                ActionHelper.runOnMain(this@AppScanActivity) {
                    startActivity(Intent(this@AppScanActivity, BatteryCheckActivity::class.java).putExtra("type", 1))
                    finish()
                }
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_app_scan
    /**
     * Back presses are ignored, so the screen is left only through the early redirect or the
     * timer's hand-off.
     */
    override fun onBackPressed() {}
    fun getAppAdapter() = adapterHolder
    override fun setupViews() {}

    override fun initView(bundle: Bundle?) {
        SpHelper.put("isFirst1", true)
        SpHelper.put("isFirst", true)
        // Skip the scan if a check ran within the last 15 minutes
        if (Date().time - SpHelper.getLong("start_detection_time") < 15 * 60000) {
            startActivity(Intent(this, BatteryCheckActivity::class.java).putExtra("type", 0))
            finish()
        } else {
            AdManager.showBanner(this, findViewById<RelativeLayout>(R.id.rl_battery))
            SpHelper.put("start_detection_time", Date().time)
            scanTimer.start()
        }
        // This counter animation runs on both branches, even when the activity is already
        // finishing.
        findViewById<AnimatedCounterView>(R.id.nat_progress).setDuration(2000)
        findViewById<AnimatedCounterView>(R.id.nat_progress).animateNumber("0", "100")
        findViewById<AnimatedCounterView>(R.id.nat_progress).setPostfixString("%")
    }

    override fun onDestroy() {
        super.onDestroy()
        scanTimer.cancel()
    }

    fun loadInstalledApps() {
        // The adapter is given the same iconList object before it is filled, so each add followed
        // by notifyDataSetChanged shows the new icon.
        findViewById<RecyclerView>(R.id.ry_app).adapter = getAppAdapter()
        getAppAdapter().setData(iconList)
        for (packageInfo in packageManager.getInstalledPackages(0)) {
            if ((packageInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) == 0) {
                val drawable = packageInfo.applicationInfo.loadIcon(packageManager)
                // At most 24 user app icons are shown
                if (iconList.size == 24) break
                iconList.add(drawable)
                getAppAdapter().notifyDataSetChanged()
            }
        }
        findViewById<AnimatedCounterView>(R.id.nat_progress).setDuration(2000)
        // With 30 user apps the list stops at 24, so the counter runs from 0 to 24 with the suffix
        // /24; with 5 apps it ends at 5/5.
        findViewById<AnimatedCounterView>(R.id.nat_progress).animateNumber("0", iconList.size.toString())
        findViewById<AnimatedCounterView>(R.id.nat_progress).setPostfixString("/" + iconList.size.toString())
        scanTimer.cancel()
        scanTimer.start()
    }
}
