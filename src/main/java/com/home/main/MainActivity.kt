/*
 * Tab clicks and the starting index all go through selectTab, which swaps the fragment in fl_main
 * or, for the diary, starts another activity and leaves the current fragment in place.
 */
package com.home.main

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.app.diary.ui.CalendarDiaryActivity
import com.app.ui.home.HomeFragment
import com.home.main.base.BaseActivity
import com.ixlador.osdmlfb.event.CountdownFragment
import com.mh.battery.qjnxsc.R

/**
 * The main screen's three tabs: 0 home, 1 countdown events, 2 the calendar diary (its own screen).
 * The launching intent's "index" picks the first tab.
 */
class MainActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_main

    override fun initView() {
        listOf(R.id.tab_home, R.id.tab_countdown, R.id.tab_diary).forEachIndexed { index, id ->
            findViewById<TextView>(id).setOnClickListener { selectTab(index) }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Only on a fresh start: after recreation the fragment manager restores the last fragment,
        // and replacing it would make a new one.
        if (savedInstanceState == null) selectTab(intent.getIntExtra("index", 0))
    }

    private fun selectTab(index: Int) {
        if (index == 2) {
            startActivity(Intent(this, CalendarDiaryActivity::class.java))
            return
        }
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_main, if (index == 0) HomeFragment() else CountdownFragment())
            .commit()
    }
}
