/*
 * Posts work to the UI thread, and fills a frame with a full-size wave progress view set to the
 * current battery level.
 */
package core.ui.helper

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.view.ViewGroup
import android.widget.FrameLayout
import com.galletro.widget.WaveProgressView2
import com.monitor.viewmodel.HomeViewModel

object ActionHelper {
    fun runOnMain(activity: Activity, action: () -> Unit) = activity.runOnUiThread(action)

    /**
     * Fills the frame with a wave progress bar at the battery's level, its highlight sweeping.
     */
    fun startOptimization(activity: Activity, frame: FrameLayout) {
        // A null receiver only returns the last sticky battery broadcast, or null if none was
        // sent, and registers nothing.
        val battery = activity.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        val wave = WaveProgressView2(activity)
        frame.addView(wave, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        wave.setProgress(HomeViewModel.percentOf(battery))
    }
}
