/*
 * Holds a yes/no confirmation dialog whose two buttons forward to an optional callback; with no
 * callback set, either button just closes the dialog.
 */
package core.diary.main.page

import android.app.Activity
import android.app.AlertDialog

object Dialogs {
    /**
     * Asks to confirm with the message; the callback hears the answer.
     */
    class ConfirmDialog(
        private val activity: Activity,
        private val message: String = "日记尚未保存，确定退出吗？",
        private var callback: Callback? = null
    ) {
        interface Callback {
            fun onConfirm()

            fun onCancel() {}
        }

        /**
         * The button handlers read this field when tapped, so setting it after show still takes
         * effect.
         */
        fun setCallback(callback: Callback) {
            this.callback = callback
        }

        fun show() {
            AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("确定") { _, _ -> callback?.onConfirm() }
                .setNegativeButton("取消") { _, _ -> callback?.onCancel() }
                .show()
        }
    }
}
