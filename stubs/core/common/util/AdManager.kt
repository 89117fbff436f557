// Stand-in for the ad SDK's banner manager: ads are not rebuilt here, so every ad slot stays empty
// and each top bar stays as its layout draws it.
package core.common.util

import android.app.Activity
import android.view.View

object AdManager {
    fun showBanner(activity: Activity, container: View?) {}

    fun loadBanner(activity: Activity, container: View?) {}

    fun attachBanner(activity: Activity, container: View?) {}

    fun setEnabled(activity: Activity, enabled: Boolean) {}

    fun fitTopBar(activity: Activity, topBar: View?) {}

    fun setTopBar(activity: Activity, topBar: View?) {}

    fun setLightStatusBar(activity: Activity, light: Boolean) {}

    fun setStatusBar(activity: Activity, light: Boolean) {}
}
