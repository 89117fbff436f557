/*
 * Shows a calendar together with the diary entries stored for the selected day. selectedDate
 * starts at today and is the shared key: tapping a day or getting a result back from
 * DiaryDetailActivity re-filters the repository by that date and pushes the list into the adapter.
 * Adding or opening an entry goes through an ad helper before the detail screen starts. initView
 * sets a preference flag that the next onResume clears, so the banner loads only once.
 */
package com.app.diary.ui

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mh.battery.app.R
import com.app.diary.ui.adapter.DiaryAdapter
import com.app.diary.ui.widget.CalendarView
import com.app.diary.base.BaseActivity
import core.common.util.AdManager
import core.common.util.SpHelper
import core.common.util.ViewClickBinder
import app.common.helper.ActionHelper
import core.diary.main.page.DiaryCallbacks
import core.diary.main.page.model.DiaryBean
import lib.calendar.core.data.util.DateUtils
import core.diary.main.page.DiaryRepository

class CalendarDiaryActivity : BaseActivity() , DiaryCallbacks.ResultListener{
    /**
     * Indexed as year, month, day, as the header and calendar texts use it; updateDiaryList
     * compares it element by element with each diary's date.
     */
    private var selectedDate: IntArray? = DateUtils.todayDate()
    private var adapter: DiaryAdapter? = null
    /**
     * The entries last filtered for selectedDate; the add button checks its size and item clicks
     * index into it by adapter position.
     */
    private var diaries: List<DiaryBean>? = null
    override fun getLayoutId() = R.layout.activity_calendar_diary
    override fun initCalendar() {
        findViewById<TextView>(R.id.tv_solar).text = "${selectedDate!![0]}年${selectedDate!![1]}月"
        val calendarView = findViewById<CalendarView>(R.id.calendarView)
        calendarView.setSolarText("${selectedDate!![0]}.${selectedDate!![1]}")
        calendarView.setLunarText("${selectedDate!![0]}.${selectedDate!![1]}.${selectedDate!![2]}")
        calendarView.update()
        // Fills the list for the starting date before any day is tapped.
        updateDiaryList()
        calendarView.setOnSingleChooseListener { view, date ->
            selectedDate = date.date
            updateDiaryList()
        }
        // Here selectedDate is the lambda parameter, which hides the field, so paging only
        // retitles the header and the chosen day and its list stay the same.
        calendarView.setOnPagerChangeListener { position, selectedDate ->
            Log.e("position", position.toString())
            findViewById<TextView>(R.id.tv_solar).text = "${selectedDate[0]}年${selectedDate[1]}月"
        }
    }

    override fun onResume() {
        super.onResume()
        // The banner is loaded only on the first resume after initView set the flag
        val isRequestAd = SpHelper.getBoolean("isFirst4")
        if(isRequestAd){
            // Clearing the flag before loading means later resumes skip the banner.
            SpHelper.put("isFirst4",false)
            val flContainer = findViewById<FrameLayout>(R.id.fl_a_container)
            ActionHelper.loadBanner(this, flContainer)
        }
    }
    override fun initView(savedInstanceState: Bundle?) {
        val container = findViewById<RelativeLayout>(R.id.rl_calendar_top)
        AdManager.attachBanner(this, container)
        AdManager.setEnabled(this,true)
        // Arms the flag that the next onResume reads and clears.
        SpHelper.put("isFirst4",true)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        ViewClickBinder.bind(findViewById<ImageView>(R.id.iv_left), object : ViewClickBinder.ClickCallback {
            override fun onClick() {
                // The reward-ad callback is empty, so the page turns straight away rather than
                // after the ad.
                ActionHelper.withRewardAd(this@CalendarDiaryActivity) { }
                findViewById<CalendarView>(R.id.calendarView).prevPage()
            }
        })
        ViewClickBinder.bind(findViewById<ImageView>(R.id.iv_right), object : ViewClickBinder.ClickCallback {
            override fun onClick() {
                ActionHelper.withRewardAd(this@CalendarDiaryActivity) { }
                findViewById<CalendarView>(R.id.calendarView).nextPage()
            }
        })
        ViewClickBinder.bind(findViewById<ImageView>(R.id.iv_add), object : ViewClickBinder.ClickCallback {
            override fun onClick() {
                // Five or more entries for the chosen day stop the add with a toast; a null list
                // counts as zero.
                if ((diaries?.size ?: 0) >= 5) {
                    Toast.makeText(this@CalendarDiaryActivity,"同一天内，最多可写5篇日记",Toast.LENGTH_SHORT).show()
                    return
                }
                // The new entry carries selectedDate, and this activity is passed as the result
                // listener, so onResult refreshes the screen when the detail screen reports back.
                ActionHelper.withRewardAd(this@CalendarDiaryActivity) { DiaryDetailActivity.start(this@CalendarDiaryActivity, DiaryBean(date = selectedDate),this@CalendarDiaryActivity) }
            }
        })
        val layoutManager = object : LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            // Vertical scrolling is turned off in the layout manager, so the list does not scroll
            // by itself.
            override fun canScrollVertically(): Boolean = false
        }
        findViewById<RecyclerView>(R.id.rcv_diary).layoutManager = layoutManager
        adapter = DiaryAdapter()
        findViewById<RecyclerView>(R.id.rcv_diary).adapter = adapter
        // position indexes diaries, which updateDiaryList sets together with the adapter data.
        adapter?.setOnItemClickListener { adapter, view, position ->
            ActionHelper.withInterstitial(this) { DiaryDetailActivity.start(this, diaries!![position],this) }
        }
    }
    /**
     * status is not read; any result rebuilds the day's list and refreshes the calendar view.
     */
    override fun onResult(status: String) {
        updateDiaryList()
        findViewById<CalendarView>(R.id.calendarView).refresh()
    }

    private fun updateDiaryList() {
        // contentEquals compares array elements, whereas == on arrays would compare references and
        // never match.
        val filtered = DiaryRepository.DiaryList.all().filter { it.date.contentEquals(selectedDate!!) }
        this.diaries = filtered
        // Both branches give the adapter the filtered list, so a day without entries empties it.
        if (filtered.isNotEmpty()) {
            findViewById<RecyclerView>(R.id.rcv_diary).visibility = View.VISIBLE
            adapter?.setNewData(diaries as MutableList<DiaryBean>)
        } else {
            adapter?.setNewData(diaries as MutableList<DiaryBean>)
        }
    }
}
