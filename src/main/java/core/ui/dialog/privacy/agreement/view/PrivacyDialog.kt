/*
 * Builds a consent dialog that can't be cancelled, with two tappable agreement titles in its
 * message. Each title opens an in-app web page at the URL stored under its preference key, and the
 * two buttons report agree or disagree to the callback.
 */
package core.ui.dialog.privacy.agreement.view

import android.app.Activity
import android.app.AlertDialog
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import core.common.util.SpHelper
import core.web.common.browser.WebPageLauncher

interface PrivacyCallback {
    fun onAgree()
    fun onDisagree()
}

/**
 * The consent dialog: links to the stored user and privacy agreements, and agree or disagree.
 */
object PrivacyDialog {

    fun show(activity: Activity, callback: PrivacyCallback) {
        val text = SpannableStringBuilder("欢迎使用！请阅读并同意")
        link(activity, text, "《用户协议》", "user_agreement")
        text.append("和")
        link(activity, text, "《隐私政策》", "privacy_agreement")
        text.append("后开始使用。")
        val dialog = AlertDialog.Builder(activity)
            .setTitle("用户协议与隐私政策")
            .setMessage(text)
            .setCancelable(false)
            .setPositiveButton("同意") { _, _ -> callback.onAgree() }
            .setNegativeButton("不同意") { _, _ -> callback.onDisagree() }
            .show()
        // Runs after show because the message view can only be found then; without a link movement
        // method the spans ignore taps.
        dialog.findViewById<TextView>(android.R.id.message)?.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun link(activity: Activity, text: SpannableStringBuilder, title: String, key: String) {
        // Remembers where the title begins so the span covers exactly the appended title; a
        // missing stored URL becomes an empty string at tap time.
        val start = text.length
        text.append(title)
        text.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebPageLauncher.open(activity, SpHelper.getString(key) ?: "", title)
            }
        }, start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
