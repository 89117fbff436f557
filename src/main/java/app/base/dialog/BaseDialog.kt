/*
 * A dialog shell: onCreate hides the title bar, shows the subclass's layout, sizes the window,
 * applies any animation style, then calls setupViews once the views exist.
 */
package app.base.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager

/**
 * A dialog of one layout, as wide as the given share of the screen.
 */
abstract class BaseDialog(activity: Activity) : Dialog(activity) {

    abstract fun getLayoutResId(): Int

    abstract fun getTitleView(): View?

    abstract fun getAnimStyle(): Int?

    open fun getWidthRatio(): Float = 0.8f

    abstract fun setupViews()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(getLayoutResId())
        // Width is the screen width times the ratio, e.g. 1080 px × 0.8 = 864 px; height wraps the
        // content.
        window?.setLayout(
            (context.resources.displayMetrics.widthPixels * getWidthRatio()).toInt(),
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        getAnimStyle()?.let { window?.setWindowAnimations(it) }
        setupViews()
    }
}
