// Stand-in for the ad SDK's action helper: ads are not rebuilt here, so ad slots stay empty and an
// action gated by an ad (interstitial, reward, native) runs at once.
package app.common.helper

import android.app.Activity
import android.view.View

object ActionHelper {
    fun showInContainer(activity: Activity, container: View?, type: Int = 0) {}

    fun loadAd(activity: Activity, container: View?) {}

    fun loadBanner(activity: Activity, container: View?) {}

    fun showBanner(activity: Activity, container: View?) {}

    fun fitLayout(activity: Activity, container: View?) {}

    fun showNativeAd(activity: Activity, container: View?, callback: (() -> Unit)?) {}

    fun runAction(activity: Activity, action: () -> Unit) = action()

    fun runCalculation(activity: Activity, action: () -> Unit) = action()

    fun runChecked(activity: Activity, action: () -> Unit) = action()

    fun runSafely(activity: Activity, action: () -> Unit) = action()

    fun showInterstitial(activity: Activity, action: () -> Unit) = action()

    fun withInterstitial(activity: Activity, action: () -> Unit) = action()

    fun withRewardAd(activity: Activity, action: () -> Unit) = action()

    fun runAfterAd(activity: Activity, action: () -> Unit) = action()

    fun runWithAd(activity: Activity, action: () -> Unit) = action()
}
