// Stand-in for the ad SDK's layout helper: the top bar stays as its layout draws it.
package core.util.common

import android.app.Activity
import android.view.View

object LayoutHelper {
    fun fitTopLayout(activity: Activity, topLayout: View?) {}
}
