/*
 * Shows the battery check screen: it places a banner in the top bar, calls AdManager.setEnabled
 * with false, sets the title, wires a back button that closes the screen, and lets
 * ActionHelper.startOptimization fill the optimization frame.
 */
package com.calvetec.optimizer.screens

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.mh.battery.qjnxsc.R
import com.calvetec.optimizer.base.BaseActivity

import core.common.util.AdManager
import core.ui.helper.ActionHelper

class BatteryCheckActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_battery_check
    override fun setupViews() {}

    override fun initView(bundle: Bundle?) {
        AdManager.showBanner(this, findViewById<RelativeLayout>(R.id.rl_top))
        AdManager.setEnabled(this, false)
        findViewById<TextView>(R.id.tv_title).text = "耗电检测"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) = finish()
        })
        ActionHelper.startOptimization(this, findViewById<FrameLayout>(R.id.fy_optimization))
    }
}
