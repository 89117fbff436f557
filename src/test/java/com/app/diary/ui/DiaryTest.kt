/*
 * Drives the diary screens under Robolectric: the calendar page with its month header, day grid
 * and diary list, and the detail page used to write, read, edit and delete. click moves the clock
 * one second forward before each tap, so a debounce shorter than that can't swallow it, then runs
 * pending main-thread work. detail builds the detail page from the intent the calendar last
 * started, while listed and dayCell read back what the calendar shows. Tests seed and inspect
 * DiaryRepository directly to check what was persisted.
 */
package com.app.diary.ui

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.diary.ui.adapter.DiaryAdapter
import com.app.diary.ui.widget.CalendarView
import com.mh.battery.app.R
import core.common.util.SpHelper
import core.diary.main.page.DiaryRepository
import core.diary.main.page.model.DiaryBean
import lib.calendar.core.data.util.DateUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DiaryTest {
    private val today = DateUtils.todayDate()

    private fun Activity.click(id: Int) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Taps an item of the most recent alert dialog, such as the weather, feel or picture list.
     */
    private fun pick(item: Int) = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item)

    /**
     * Presses the positive button of the latest alert dialog, then lets the main-thread work it
     * queued run.
     */
    private fun confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun calendar() = Robolectric.buildActivity(CalendarDiaryActivity::class.java).setup().get()

    /**
     * Takes the intent the given activity last started, which also removes it from the queue, and
     * builds the detail page from it.
     */
    private fun detail(from: Activity) =
        Robolectric.buildActivity(DiaryDetailActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()

    /**
     * Titles in the calendar's diary list, in adapter order.
     */
    private fun listed(calendar: Activity) =
        (calendar.findViewById<RecyclerView>(R.id.rcv_diary).adapter as DiaryAdapter).data.map { it.title }

    /**
     * Finds the first grid cell whose text is the day number followed by a newline; first throws
     * if no cell matches.
     */
    private fun dayCell(calendar: Activity, day: Int): String {
        val grid = calendar.findViewById<CalendarView>(R.id.calendarView)
        return (0 until grid.childCount).map { (grid.getChildAt(it) as TextView).text.toString() }.first { it.startsWith("$day\n") }
    }

    @Test
    fun monthPagesFollowTheHeader() {
        val calendar = calendar()
        // The header is the year, 年, the month without padding, then 月.
        assertEquals("${today[0]}年${today[1]}月", calendar.text(R.id.tv_solar))
        calendar.click(R.id.iv_right)
        // December rolls over into January of the next year; one step right then two steps left
        // lands one month before today.
        val next = if (today[1] == 12) "${today[0] + 1}年1月" else "${today[0]}年${today[1] + 1}月"
        assertEquals(next, calendar.text(R.id.tv_solar))
        calendar.click(R.id.iv_left)
        calendar.click(R.id.iv_left)
        val previous = if (today[1] == 1) "${today[0] - 1}年12月" else "${today[0]}年${today[1] - 1}月"
        assertEquals(previous, calendar.text(R.id.tv_solar))
    }

    @Test
    fun writeAndSaveFromTheCalendar() {
        val calendar = calendar()
        // Before anything is saved, today's cell carries no diary dot.
        assertFalse(dayCell(calendar, today[2]).contains("•"))
        calendar.click(R.id.iv_add)
        val write = detail(calendar)
        // Save starts disabled and becomes enabled once the title and content have text.
        assertFalse(write.findViewById<View>(R.id.iv_save).isEnabled)
        write.findViewById<EditText>(R.id.et_title).setText("晴朗的一天")
        write.findViewById<EditText>(R.id.et_content).setText("去公园散步")
        assertTrue(write.findViewById<View>(R.id.iv_save).isEnabled)
        assertEquals("5/20", write.text(R.id.tv_title_number))
        write.click(R.id.ll_select_weather)
        pick(1)
        assertEquals("多云", write.text(R.id.tv_add_weather))
        write.click(R.id.ll_select_feel)
        pick(2)
        assertEquals("难过", write.text(R.id.tv_add_feel))
        write.click(R.id.ll_img)
        pick(1)
        assertEquals(View.VISIBLE, write.findViewById<View>(R.id.iv_select).visibility)
        write.click(R.id.iv_save)
        assertTrue(write.isFinishing)

        // single also proves exactly one diary was stored; the first diary saved into an empty
        // store gets id 1.
        val saved = DiaryRepository.DiaryList.all().single()
        assertEquals(1, saved.id)
        assertTrue(saved.date.contentEquals(today))
        assertEquals("多云", saved.weather!!.name)
        assertEquals(listOf("晴朗的一天"), listed(calendar))
        // After the detail page finishes, the still-open calendar shows the new diary in its list
        // and puts a dot on today's cell.
        assertTrue(dayCell(calendar, today[2]).contains("•"))
    }

    @Test
    fun fiveDiariesADayAtMost() {
        // Five diaries on today fill the daily limit, so add shows a toast and starts no activity.
        for (id in 1..5) DiaryRepository.DiaryList.add(DiaryBean(id, today, "日记$id", "内容"))
        val calendar = calendar()
        calendar.click(R.id.iv_add)
        assertEquals("同一天内，最多可写5篇日记", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(calendar).nextStartedActivity)
    }

    @Test
    fun editThenSaveKeepsOneDiary() {
        DiaryRepository.DiaryList.add(DiaryBean(1, today, "旧标题", "内容"))
        val calendar = calendar()
        assertEquals(listOf("旧标题"), listed(calendar))
        // Moves the clock forward as click does, since this row is tapped directly.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        calendar.findViewById<RecyclerView>(R.id.rcv_diary).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val read = detail(calendar)
        // Opening an existing diary is read-only: the save button is gone and the title is locked.
        assertEquals(View.GONE, read.findViewById<View>(R.id.iv_save).visibility)
        assertFalse(read.findViewById<View>(R.id.et_title).isEnabled)
        // The seeded diary has no weather, yet the read view shows 晴天.
        assertEquals("晴天", read.text(R.id.tv_add_weather))
        // Edit asks for confirmation first; confirming unlocks the fields and focuses the title.
        read.click(R.id.tv_edit)
        confirm()
        assertTrue(read.findViewById<View>(R.id.et_title).hasFocus())
        read.findViewById<EditText>(R.id.et_title).setText("新标题")
        read.click(R.id.iv_save)
        // Saving an edit replaces the diary with the same id instead of adding a second one.
        assertEquals(listOf("新标题"), DiaryRepository.DiaryList.all().map { it.title })
        assertEquals(listOf("新标题"), listed(calendar))
    }

    @Test
    fun deleteRemovesTheDiary() {
        DiaryRepository.DiaryList.add(DiaryBean(1, today, "标题", "内容"))
        val calendar = calendar()
        DiaryDetailActivity.start(calendar, DiaryRepository.DiaryList.all()[0], calendar)
        val read = detail(calendar)
        read.click(R.id.iv_delete)
        confirm()
        assertTrue(read.isFinishing)
        assertTrue(DiaryRepository.DiaryList.all().isEmpty())
        // Deleting also empties the list of the calendar, which is still open.
        assertTrue(listed(calendar).isEmpty())
    }

    @Test
    fun newIdFollowsTheStoredIdAndBackAsksFirst() {
        DiaryRepository.DiaryList.add(DiaryBean(3, today, "标题", "内容"))
        // The stored id counter says 3 was the last id used, so the next new diary should get 4.
        SpHelper.put("diary_id", 3)
        val calendar = calendar()
        DiaryDetailActivity.start(calendar, DiaryBean(date = today), calendar)
        val write = detail(calendar)
        write.findViewById<EditText>(R.id.et_title).setText("第二篇")
        write.findViewById<EditText>(R.id.et_content).setText("内容")
        // Back with unsaved text shows the confirmation dialog instead of finishing.
        write.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertFalse(write.isFinishing)
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        // Dismissing without pressing a button leaves the page open for the save below.
        ShadowAlertDialog.getLatestAlertDialog().dismiss()
        write.click(R.id.iv_save)
        assertEquals(listOf(3, 4), DiaryRepository.DiaryList.all().map { it.id })
    }
}
