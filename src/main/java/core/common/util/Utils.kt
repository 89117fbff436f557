package core.common.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import com.host.app.AppHost

object ToastUtil {
    /**
     * Uses the application context. Call it on a thread with a Looper, for example via runOn.
     */
    fun show(text: String) = Toast.makeText(AppHost.getContext(), text, Toast.LENGTH_SHORT).show()
}

object LogUtil {
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}

object ChannelUtil {
    /**
     * The channel the app was built for: the manifest's CHANNEL meta-data.
     */
    fun getChannel(context: Context): String = context.packageManager
        .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        .metaData?.getString("CHANNEL") ?: ""
}

/**
 * Runs the block on the main thread: at once when called there, otherwise posted to it.
 */
fun runOn(block: () -> Unit) {
    // Runs inline on the main thread to keep order; other threads post and return at once.
    if (Looper.myLooper() == Looper.getMainLooper()) block() else Handler(Looper.getMainLooper()).post(block)
}
