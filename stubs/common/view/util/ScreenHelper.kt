// Stand-in for the ad SDK's screen helper: the banner slot stays empty and the top bar stays as
// its layout draws it.
package common.view.util

import android.app.Activity
import android.view.View

object ScreenHelper {
    fun loadBanner(activity: Activity, container: View?) {}

    fun setup(activity: Activity, lightStatusBar: Boolean) {}
}
