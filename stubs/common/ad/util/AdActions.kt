// Stand-in for the ad SDK's calls: the ad slot stays empty and an action gated by an ad runs at once.
package common.ad.util

import android.app.Activity
import android.view.View

fun loadAd(activity: Activity, container: View?) {}

fun runCalc(activity: Activity, action: () -> Unit) = action()

fun runReset(activity: Activity, action: () -> Unit) = action()
