/*
 * Debounces a view's clicks: any tap less than 500 ms after the last accepted tap is dropped.
 */
package core.common.util

import android.os.SystemClock
import android.view.View

/**
 * Binds click callbacks that ignore a second tap within a short interval.
 */
object ViewClickBinder {
    private const val INTERVAL = 500L

    interface ClickCallback {
        fun onClick()
    }

    fun bind(view: View, callback: ClickCallback) {
        // Starts one interval back so the first tap always passes, and each bind call keeps its
        // own timestamp.
        var lastClick = -INTERVAL
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (now - lastClick >= INTERVAL) {
                lastClick = now
                callback.onClick()
            }
        }
    }

    fun bind(view: View, block: () -> Unit) = bind(view, object : ClickCallback {
        override fun onClick() = block()
    })
}
