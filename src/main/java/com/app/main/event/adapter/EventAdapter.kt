/*
 * Lists countdown events and tracks which rows are swiped open. Open state lives in SwipeStates by
 * event id rather than in the views, so it survives row recycling; each change redraws the whole
 * list, and convert then shows or hides the delete button from that state.
 */
package com.app.main.event.adapter

import android.view.MotionEvent
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.data.local.countdown.model.CountdownItem
import com.mh.battery.qjnxsc.R

/**
 * The countdown rows. Swiping a row left opens it to show its delete button (ll_del).
 */
class EventAdapter : BaseQuickAdapter<CountdownItem, BaseViewHolder>(R.layout.item_countdown) {

    /**
     * The ids of the rows swiped open.
     */
    class SwipeStates(private val adapter: EventAdapter) {
        private val opened = mutableSetOf<String>()

        fun isOpen(id: String) = id in opened

        fun open(id: String) {
            // Redraws only when the id was not already open, so repeated left swipes do nothing.
            if (opened.add(id)) adapter.notifyDataSetChanged()
        }

        fun close(id: String) {
            if (opened.remove(id)) adapter.notifyDataSetChanged()
        }
    }

    val swipeStates = SwipeStates(this)

    init {
        addChildClickViewIds(R.id.ll_detail, R.id.iv_del, R.id.ll_del)
    }

    fun setCountdowns(list: List<CountdownItem>) = setNewData(list.toMutableList())

    override fun convert(holder: BaseViewHolder, item: CountdownItem) {
        // Open state is keyed by the id's text, so items sharing an id share one state.
        val id = item.id.toString()
        holder.setText(R.id.tv_item_title, "${item.incident} · ${item.title}")
        holder.setText(R.id.tv_item_date, "${item.year}.${item.month}.${item.day}")
        holder.getView<View>(R.id.ll_del).visibility = if (swipeStates.isOpen(id)) View.VISIBLE else View.GONE
        // A swipe must travel more than 48 dp, e.g. 144 px at density 3.
        val swipe = 48 * holder.itemView.resources.displayMetrics.density
        var downX = 0f
        holder.getView<View>(R.id.ll_detail).setOnTouchListener { _, event ->
            when {
                event.action == MotionEvent.ACTION_DOWN -> downX = event.x
                // Only DOWN and UP matter: DOWN records the start, UP compares distances. Every
                // other event, DOWN itself and an UP shorter than the swipe return false, leaving
                // them to the view's own handling.
                event.action != MotionEvent.ACTION_UP -> {}
                downX - event.x > swipe -> swipeStates.open(id)
                event.x - downX > swipe -> swipeStates.close(id)
                else -> return@setOnTouchListener false
            }
            event.action == MotionEvent.ACTION_UP
        }
    }
}
