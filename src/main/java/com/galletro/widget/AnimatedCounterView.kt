package com.galletro.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * A text that counts from one number to another, followed by a postfix such as "%".
 */
class AnimatedCounterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextView(context, attrs) {

    interface OnEndListener {
        fun onEnd()
    }

    private var duration = 1000L
    private var postfix = ""
    private var endListener: OnEndListener? = null

    fun setDuration(duration: Long) {
        this.duration = duration
    }

    fun setPostfixString(postfix: String) {
        this.postfix = postfix
    }

    fun setOnEndListener(listener: OnEndListener) {
        endListener = listener
    }

    /**
     * Counts with as many decimals as from has. It starts from the view's queue, so the duration,
     * postfix and end listener set right after this call are the ones used.
     */
    fun animateNumber(from: String, to: String) {
        // "12.50" gives 2 decimals and "3" gives 0. The decimals of to are ignored.
        val decimals = from.substringAfter('.', "").length
        // Both texts are parsed at once, so a non-number throws here rather than inside post.
        val start = BigDecimal(from)
        val end = BigDecimal(to)
        post {
            val animator = ValueAnimator.ofFloat(0f, 1f)
            // Read when the post runs, so a duration set just after this call still applies.
            animator.duration = duration
            animator.addUpdateListener {
                // At fraction 0.5, counting from "0.0" to "100" shows 50.0.
                show(start + (end - start) * BigDecimal(it.animatedFraction.toDouble()), decimals)
            }
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // The exact end value is shown, so rounding of the last fraction cannot leave
                    // the text short.
                    show(end, decimals)
                    endListener?.onEnd()
                }
            })
            animator.start()
        }
    }

    private fun show(value: BigDecimal, decimals: Int) {
        // HALF_UP: 2.45 at 1 decimal shows 2.5. toPlainString avoids exponent form.
        text = value.setScale(decimals, RoundingMode.HALF_UP).toPlainString() + postfix
    }
}
