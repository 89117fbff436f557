/*
 * A month calendar built from plain TextViews in a seven-column grid. setSolarText sets the month
 * and setLunarText the chosen day; update rebuilds the grid from them and from the dates
 * DiaryRepository holds. prevPage and nextPage move the month, redraw and report the page count to
 * pagerListener, and tapping a day records it, redraws and reports it to chooseListener. The
 * setters do not redraw, so update or refresh must follow them.
 */
package com.app.diary.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.GridLayout
import android.widget.TextView
import core.diary.main.page.DiaryRepository
import java.util.Calendar

/**
 * A month grid. Days that hold a diary are marked with a dot; the chosen day is highlighted.
 */
class CalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    GridLayout(context, attrs) {

    /**
     * A chosen day as [year, month 1..12, day].
     */
    class DateBean(val date: IntArray)

    private var year = 0
    private var month = 0
    /**
     * Counts pages turned from the first month shown; each turn adds its step, so it can go
     * negative.
     */
    private var page = 0
    private var chosen: IntArray? = null
    private var chooseListener: ((View, DateBean) -> Unit)? = null
    private var pagerListener: ((Int, IntArray) -> Unit)? = null

    init {
        columnCount = 7
    }

    /**
     * The month shown, as "year.month".
     */
    fun setSolarText(text: String) {
        val parts = text.split('.')
        // Expects at least two dot-separated integers; any other text throws.
        year = parts[0].toInt()
        month = parts[1].toInt()
    }

    /**
     * The chosen day, as "year.month.day".
     */
    fun setLunarText(text: String) {
        chosen = text.split('.').map { it.toInt() }.toIntArray()
    }

    fun setOnSingleChooseListener(listener: (View, DateBean) -> Unit) {
        chooseListener = listener
    }

    /**
     * The listener gets the page's position (months from the first one) and [year, month].
     */
    fun setOnPagerChangeListener(listener: (Int, IntArray) -> Unit) {
        pagerListener = listener
    }

    fun prevPage() = turn(-1)

    fun nextPage() = turn(1)

    private fun turn(step: Int) {
        val calendar = Calendar.getInstance()
        // Calendar rolls an out-of-range month over: from January 2024, step -1 sets month -1,
        // which reads back as December 2023.
        calendar.set(year, month - 1 + step, 1)
        year = calendar.get(Calendar.YEAR)
        month = calendar.get(Calendar.MONTH) + 1
        page += step
        update()
        pagerListener?.invoke(page, intArrayOf(year, month))
    }

    fun refresh() = update()

    /**
     * Builds the grid of the month shown.
     */
    fun update() {
        removeAllViews()
        "日一二三四五六".forEach { addCell(it.toString(), Color.GRAY) }
        val calendar = Calendar.getInstance()
        calendar.set(year, month - 1, 1)
        // One blank cell per weekday before day 1: DAY_OF_WEEK runs 1 (Sunday) to 7, so a month
        // starting on Wednesday (4) gets three blanks under the Sunday-first header.
        repeat(calendar.get(Calendar.DAY_OF_WEEK) - 1) { addCell("", Color.GRAY) }
        // Dates are compared as lists because IntArray equality is by identity, so a set of arrays
        // would never match an equal new array.
        val marked = DiaryRepository.DiaryList.all().mapNotNull { it.date?.toList() }.toSet()
        for (day in 1..calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            val date = intArrayOf(year, month, day)
            val cell = addCell(if (date.toList() in marked) "$day\n•" else "$day\n", Color.BLACK)
            if (date.contentEquals(chosen)) cell.setBackgroundColor(Color.parseColor("#C8E6C9"))
            cell.setOnClickListener {
                chosen = date
                update()
                chooseListener?.invoke(it, DateBean(date))
            }
        }
    }

    private fun addCell(text: String, color: Int): TextView {
        val cell = TextView(context)
        cell.text = text
        cell.gravity = Gravity.CENTER
        cell.setTextColor(color)
        addView(cell, LayoutParams(spec(UNDEFINED), spec(UNDEFINED, 1f)).apply { width = 0 })
        return cell
    }
}
