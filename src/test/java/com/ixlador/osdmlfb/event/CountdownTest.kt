/*
 * Drives the countdown feature under Robolectric: MainActivity's countdown tab, opened through the
 * index extra set to 1, with its list and header; EventEditActivity for adding and editing events;
 * and the day limits of the date picker dialog. click moves the clock one second forward before
 * tapping, then drains the looper. editor builds the edit screen from the last started intent, and
 * pickDate fills the three number pickers and confirms. Dates use next year, so every event lies
 * ahead of today.
 */
package com.ixlador.osdmlfb.event

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.dialog.DatePickerDialog
import com.app.main.event.adapter.EventAdapter
import com.data.local.countdown.model.CountdownItem
import com.data.local.countdown.repository.CountdownRepository
import com.home.main.MainActivity
import com.mh.battery.qjnxsc.R
import com.shawnlin.numberpicker.NumberPicker
import core.common.util.SpHelper
import core.util.main.DateFormatUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class CountdownTest {
    private val nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun Activity.click(id: Int) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        findViewById<View>(id).performClick()
        idle()
    }

    private fun countdownTab(): ActivityController<MainActivity> {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("index", 1)
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { idle() }
    }

    private fun editor(from: Activity): EventEditActivity {
        val started = shadowOf(from).nextStartedActivity
        return Robolectric.buildActivity(EventEditActivity::class.java, started).setup().get()
    }

    /**
     * Sets year, month 1..12 and day on the dialog's pickers, then confirms; for example, 3 and 5
     * show as year.3.5 in the date field.
     */
    private fun EventEditActivity.pickDate(year: Int, month: Int, day: Int) {
        click(R.id.tv_date)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<NumberPicker>(R.id.set_year).value = year
        dialog.findViewById<NumberPicker>(R.id.set_month).value = month
        dialog.findViewById<NumberPicker>(R.id.set_day).value = day
        dialog.findViewById<View>(R.id.tv_sure).performClick()
    }

    private fun rows(main: Activity) = main.findViewById<RecyclerView>(R.id.rv_countdown)

    @Test
    fun addEditAndDeleteWithConfirmation() {
        val tab = countdownTab()
        val main = tab.get()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.ll_empty).visibility)

        main.click(R.id.iv_add)
        val add = editor(main)
        assertEquals("新建事件", add.findViewById<TextView>(R.id.tv_title).text.toString())
        add.findViewById<EditText>(R.id.edt_title).setText("生日")
        add.pickDate(nextYear, 3, 5)
        assertEquals("$nextYear.3.5", add.findViewById<TextView>(R.id.tv_date).text.toString())
        assertTrue(add.findViewById<View>(R.id.iv_save).isEnabled)
        add.click(R.id.iv_save)
        assertTrue(add.isFinishing)

        // Pausing and resuming the tab makes it show the saved event, whose id is 1 as the first
        // one stored.
        tab.pause().resume()
        idle()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.ll_countdown).visibility)
        assertEquals(listOf(1), (rows(main).adapter as EventAdapter).data.map { it.id })
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.tv_countdown_all).visibility)
        // The header date is year.month.day, two spaces, then the weekday from DateFormatUtil.
        assertEquals(
            "$nextYear.3.5  " + DateFormatUtil.getWeekDay(nextYear, 3, 5),
            main.findViewById<TextView>(R.id.tv_countdown_date).text.toString()
        )
        assertTrue(main.findViewById<TextView>(R.id.tv_countdown_time).text.contains("天"))

        // Tapping a row's detail area opens the editor in edit mode, titled 事件详情.
        rows(main).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ll_detail).performClick()
        val edit = editor(main)
        assertEquals("事件详情", edit.findViewById<TextView>(R.id.tv_title).text.toString())
        edit.findViewById<EditText>(R.id.edt_title).setText("妈妈生日")
        edit.click(R.id.iv_save)
        // Saving an edit keeps a single event and replaces its title.
        assertEquals(listOf("妈妈生日"), CountdownRepository.getAll().map { it.title })

        tab.pause().resume()
        idle()
        // The row's delete icon opens a confirmation dialog, and its sure button deletes the
        // event.
        rows(main).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_del).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        idle()
        assertTrue(CountdownRepository.getAll().isEmpty())
        // With the last event gone, the empty view shows again.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.ll_empty).visibility)
    }

    @Test
    fun swipedOpenRowIsRemovedAtOnce() {
        CountdownRepository.save(CountdownItem(1, "考试", nextYear, 6, 7))
        val main = countdownTab().get()
        val detail = rows(main).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ll_detail)
        val time = SystemClock.uptimeMillis()
        // A horizontal drag from x 300 to x 10 swipes the row open and reveals its remove button.
        detail.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 300f, 10f, 0))
        detail.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, 10f, 10f, 0))
        idle()
        val remove = rows(main).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ll_del)
        assertEquals(View.VISIBLE, remove.visibility)
        remove.performClick()
        idle()
        assertTrue(CountdownRepository.getAll().isEmpty())
        // Remove on a swiped-open row deletes the event with no confirmation dialog shown.
        assertTrue(ShadowDialog.getLatestDialog() == null)
    }

    @Test
    fun saveNeedsTitleAndDate() {
        // Launcher.start is called first with a blank item, and the editor itself is then built
        // with a default intent.
        EventEditActivity.Launcher.start(Robolectric.buildActivity(Activity::class.java).get(), CountdownItem())
        val add = Robolectric.buildActivity(EventEditActivity::class.java).setup().get()
        // Validation checks the title before the date: an empty title toasts 请输入标题, a title
        // without a date toasts 请选择日期, and nothing is stored.
        add.click(R.id.iv_save)
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast())
        add.findViewById<EditText>(R.id.edt_title).setText("旅行")
        add.click(R.id.iv_save)
        assertEquals("请选择日期", ShadowToast.getTextOfLatestToast())
        assertTrue(CountdownRepository.getAll().isEmpty())
    }

    @Test
    fun newIdFollowsTheStoredId() {
        CountdownRepository.save(CountdownItem(4, "纪念日", nextYear, 1, 1))
        // With the id counter at 4, the next new event gets 5.
        SpHelper.put("countdown_id", 4)
        EventEditActivity.Launcher.start(Robolectric.buildActivity(Activity::class.java).get(), CountdownItem())
        val add = Robolectric.buildActivity(EventEditActivity::class.java).setup().get()
        add.findViewById<EditText>(R.id.edt_title).setText("节日")
        add.pickDate(nextYear, 2, 2)
        add.click(R.id.tv_incident)
        val incidents = ShadowDialog.getLatestDialog()
        (incidents.findViewById<ViewGroup>(R.id.scroll_incident_select).getChildAt(0) as ViewGroup).getChildAt(1).performClick()
        incidents.findViewById<View>(R.id.tv_select_sure).performClick()
        add.click(R.id.iv_save)
        assertEquals(listOf(4, 5), CountdownRepository.getAll().map { it.id })
        assertEquals("生日", CountdownRepository.getAll()[1].incident)

        // Re-saving existing event 4 must not advance the counter, so the next new event gets 6.
        EventEditActivity.Launcher.start(add, CountdownRepository.getAll()[0])
        Robolectric.buildActivity(EventEditActivity::class.java).setup().get().click(R.id.iv_save)
        EventEditActivity.Launcher.start(add, CountdownItem())
        val next = Robolectric.buildActivity(EventEditActivity::class.java).setup().get()
        next.findViewById<EditText>(R.id.edt_title).setText("假期")
        next.pickDate(nextYear, 8, 8)
        next.click(R.id.iv_save)
        assertEquals(listOf(4, 5, 6), CountdownRepository.getAll().map { it.id })
    }

    @Test
    fun headerShowsNearestOfManyEventsSharingDates() {
        (1..32).forEach { CountdownRepository.save(CountdownItem(it, "事件$it", nextYear, 5, 1 + it % 3)) }
        val main = countdownTab().get()
        assertEquals(32, (rows(main).adapter as EventAdapter).data.size)
        // Many events share each date, yet the header shows the nearest one, day 1.
        assertTrue(main.findViewById<TextView>(R.id.tv_countdown_date).text.startsWith("$nextYear.5.1 "))
    }

    @Test
    fun datePickerLimitsDaysByMonthAndYear() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // A leap-year February allows 29 days and an ordinary one 28, while April allows 30 and
        // December 31.
        mapOf(listOf(2024, 2) to 29, listOf(2023, 2) to 28, listOf(2023, 4) to 30, listOf(2023, 12) to 31).forEach { (date, days) ->
            val dialog = DatePickerDialog(activity, date[0], date[1], 1)
            dialog.show()
            assertEquals(days, dialog.findViewById<NumberPicker>(R.id.set_day).maxValue)
        }
    }
}
