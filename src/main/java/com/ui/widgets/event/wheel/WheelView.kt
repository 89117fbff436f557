/*
 * A vertical list of text rows in a ScrollView, each 40 dp high. Setting items rebuilds the rows
 * and resets selection to 0; setting selection recolors the rows and scrolls the chosen one to the
 * top. Scrolling and tapping both go through select, which tells the listener only when the index
 * changes.
 */
package com.ui.widgets.event.wheel

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

/**
 * A scrolling column of items; the item at the top of the view, or a tapped item, is selected.
 */
class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ScrollView(context, attrs) {

    open class OnWheelViewListener {
        open fun onItemSelected(index: Int, item: String) {}
    }

    private val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private val itemHeight = (40 * resources.displayMetrics.density).toInt()
    private var listener: OnWheelViewListener? = null

    init {
        isVerticalScrollBarEnabled = false
        addView(column)
    }

    var items: List<String> = emptyList()
        set(value) {
            field = value
            column.removeAllViews()
            value.forEachIndexed { index, item ->
                val row = TextView(context)
                row.text = item
                row.textSize = 18f
                row.gravity = Gravity.CENTER
                row.setOnClickListener { select(index) }
                column.addView(row, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight))
            }
            // Scrolls back to the top, which can fire onScrollChanged; select then finds index 0
            // already chosen and stays silent.
            selection = 0
        }

    var selection = 0
        set(value) {
            field = value
            for (i in 0 until column.childCount) {
                (column.getChildAt(i) as TextView).setTextColor(if (i == value) Color.parseColor("#2E7D32") else Color.GRAY)
            }
            // Snaps to the row's top; when reached from a scroll, the resulting onScrollChanged
            // lands on the same index, which select ignores.
            scrollTo(0, value * itemHeight)
        }

    fun setOnWheelViewListener(listener: OnWheelViewListener) {
        this.listener = listener
    }

    private fun select(index: Int) {
        if (index == selection) return
        selection = index
        listener?.onItemSelected(index, items[index])
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Picks the row nearest the top: with 120 px rows, a scroll of 59 gives (59 + 60) / 120 =
        // 0 and a scroll of 60 gives 1.
        if (items.isNotEmpty()) select(((t + itemHeight / 2) / itemHeight).coerceIn(0, items.size - 1))
    }
}
