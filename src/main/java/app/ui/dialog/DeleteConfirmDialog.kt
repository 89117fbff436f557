/*
 * Shows a delete confirmation that the user can cancel with the back key, a tap outside or the
 * cancel button, all without side effects. Confirm calls deleteListener.delete and then dismisses.
 * If no listener was set through setOnDeleteListener, confirm just closes the dialog.
 */
package app.ui.dialog

import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView
import com.mh.battery.qjnxsc.R
import app.common.helper.ActionHelper
import app.base.dialog.BaseDialog

class DeleteConfirmDialog(private val activity: Activity) : BaseDialog(activity) {
    override fun getLayoutResId() = R.layout.dialog_delete_confirm
    override fun getTitleView() = null
    override fun getAnimStyle() = null

    override fun setupViews() {
        setCancelable(true)
        setCanceledOnTouchOutside(true)

        ActionHelper.showInContainer(activity,findViewById<FrameLayout>(R.id.fl_container),1)

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            // The callback runs before dismiss, so it executes while the dialog is still showing.
            deleteListener?.delete()
            dismiss()
        }
    }

    interface DeleteListener {
        fun delete()
    }

    var deleteListener: DeleteListener? = null
        private set

    fun setOnDeleteListener(listener: DeleteListener) {
        deleteListener = listener
    }

    override fun getWidthRatio(): Float {
        return 0.8f
    }
}
