/*
 * Draws a horizontal progress bar made of an icon, a rounded gradient fill and a lighter highlight
 * band that sweeps from the fill's edge toward the right end. setProgress stores and clamps the
 * value, which also sets displayProgress to it, then invalidates. onDraw picks green or red
 * colours and icon by whether progress reaches 50, builds the fill path from the size stored by
 * onMeasure and, while progress is below 100, draws the highlight and posts a message 200 ms
 * later. ProgressTickHandler advances displayProgress on each message and invalidates again, so
 * drawing and ticking form a loop that setProgress cancels and restarts.
 */
package com.galletro.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View

import core.common.util.ContextGuard

class WaveProgressView2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val fillPaint: Paint = Paint()
    /**
     * Fill level in percent; setProgress keeps it at 10 or more and maps 91..99 to 90, but this
     * default of 50 is used unclamped until setProgress is first called.
     */
    private var progress: Int = 50
    private val highlightPaint: Paint = Paint()
    private var icon: Bitmap? = null
    private var viewHeight: Float = 0f
    private var viewWidth: Float = 0f
    /**
     * Right edge of the highlight band in percent; ticks move it from progress up to 100 and then
     * back to progress.
     */
    private var displayProgress: Int = 0
    private var cornerRadius: Float = dpToPx(context, 12f)
    private var padding: Float = dpToPx(context, 4f)
    private var barWidth: Float = 0f
    private var barHeight: Float = 0f
    /**
     * Rebuilt on every onDraw and read by drawProgressPath, which throws if it runs before the
     * first draw.
     */
    private var bounds: RectF? = null
    private var stepWidth: Float = 0f
    /**
     * Canvas of the current onDraw, kept so drawProgressPath can paint on it; null until the first
     * draw.
     */
    private var canvas: Canvas? = null
    private var animating: Boolean = true

    init {
        fillPaint.color = Color.parseColor("#FF38DE64")
        fillPaint.style = Paint.Style.FILL
        fillPaint.isAntiAlias = true
        highlightPaint.color = Color.parseColor("#EDF8F5")
        highlightPaint.style = Paint.Style.FILL
        highlightPaint.isAntiAlias = true
    }


    fun dpToPx(context: Context, dp: Float): Float {
        val resources: Resources = context.resources
        val metrics: DisplayMetrics = resources.displayMetrics
        // Adds 0.5 as a rounding offset but returns the float untruncated, so 12 dp at density 2
        // gives 24.5.
        return (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics) + 0.5f)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Progress of 50 or more uses the green gradient and success icon; anything lower uses the
        // red gradient and fail icon.
        when {
            progress >= 50 -> {
                fillPaint.color = Color.parseColor("#FF38DE64")
                fillPaint.shader = LinearGradient(
                    padding,
                    padding,
                    padding,
                    viewHeight - padding,
                    Color.parseColor("#A1FFCA"),
                    Color.parseColor("#47CA9A"),
                    Shader.TileMode.MIRROR
                )
                icon =BitmapFactory.decodeResource(context.resources, R.mipmap.successgif)
                highlightPaint.color = Color.parseColor("#EDF8F5")
            }
            else -> {
                fillPaint.color = Color.parseColor("#FF0000")
                fillPaint.shader = LinearGradient(
                    padding, padding, padding, viewHeight - padding,
                    Color.parseColor("#FF9585"), Color.parseColor("#FF5042"), Shader.TileMode.MIRROR
                )
                icon =BitmapFactory.decodeResource(context.resources, R.mipmap.failgif)
                highlightPaint.color = Color.parseColor("#FFEEEC")
            }
        }

        // The icon is drawn first, so the bar paints over it wherever the two overlap.
        canvas.drawBitmap(icon!!, 0f, 0f, fillPaint)


        // The bar is inset by padding on the left, top and bottom but by cornerRadius on the
        // right.
        bounds = RectF(
            (0f + padding), 0f + padding, viewWidth - cornerRadius, viewHeight - padding
        )
        barWidth = bounds!!.right - bounds!!.left
        barHeight = bounds!!.bottom - bounds!!.top
        stepWidth = barWidth / 100f

        // The radius is clamped to half the bar's size so the two end curves never cross; with a
        // bar 20 px high and a 24 px radius, radiusY becomes 10.
        var radiusX = cornerRadius
        var radiusY = cornerRadius
        if (radiusX < 0) {
            radiusX = 0f
        }
        if (radiusY < 0) {
            radiusY = 0f
        }
        if (radiusX > barWidth / 2) {
            radiusX = barWidth / 2
        }
        if (radiusY > barHeight / 2) {
            radiusY = barHeight / 2
        }

        // Corner radius of the right end while the unfilled part is narrower than the corner radius
        val progressCornerX = radiusX - (stepWidth * (100 - progress))
        val path = Path().apply {
            moveTo((bounds!!.left + radiusX), bounds!!.top)

            rQuadTo(-radiusX, 0f, -radiusX, radiusY)
            rLineTo(
                0f,
                (barHeight - 2 * radiusY)
            )

            rQuadTo(0f, radiusY, radiusX, radiusY)

            // Square right end. With barWidth 300 (stepWidth 3) and cornerRadius 12, progress 60
            // leaves 120 px unfilled, so the edge sits at left + 180.
            if (progress != 100 && (stepWidth * (100 - progress)) >= cornerRadius) {
                rLineTo(
                    ((stepWidth * progress) - radiusX),
                    0f
                )
                rLineTo(0f, -barHeight)
                rLineTo(
                    -((stepWidth * progress) - radiusX),
                    0f
                )
            } else if (progress == 100) {
                // At 100 the fill is the full rounded rectangle, closing back at the top-left
                // start point.
                rLineTo(
                    (barWidth - (2 * radiusX)),
                    0f
                )
                rQuadTo(radiusX, 0f, radiusX, -radiusY)
                rLineTo(
                    0f,
                    -(barHeight - (2 * radiusY))
                )
                rQuadTo(0f, -radiusY, -radiusX, -radiusY)
                rLineTo(
                    -(barWidth - (2 * radiusX)),
                    0F
                )
            } else {
                // Reached when the unfilled part is narrower than cornerRadius; with barWidth 100,
                // stepWidth 1, radius 12 and progress 90, the unfilled width is 10 and
                // progressCornerX is 2, so the end lies at right - 12 + 2 = left + 90.
                rLineTo(
                    (barWidth - (2 * radiusX)),
                    0f
                )
                rQuadTo(progressCornerX, 0f, progressCornerX, -progressCornerX)
                rLineTo(
                    0f,
                    -(barHeight - (2 * progressCornerX))
                )
                rQuadTo(0f, -progressCornerX, -progressCornerX, -progressCornerX)
                rLineTo(
                    -(barWidth - (2 * radiusX)),
                    0F
                )
            }
            close()
        }

        canvas.drawPath(path, fillPaint)
        this.canvas = canvas
        // Each draw below 100 queues the next tick, which invalidates and leads here again; at 100
        // all pending ticks are dropped and the loop stops.
        if (animating) {
            when {
                this.progress < 100 -> {
                    drawProgressPath()
                    handler.sendMessageDelayed(Message.obtain(), 200)
                }
                else -> {
                    handler.removeCallbacksAndMessages(null)
                }
            }
        } else{
            handler.removeCallbacksAndMessages(null)
        }
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewHeight = measuredHeight.toFloat()
        viewWidth = measuredWidth.toFloat()
    }


    fun setProgress(progress: Int) {
        // Dropping queued ticks first keeps a single tick loop running after the redraw below
        // restarts it.
        handler.removeCallbacksAndMessages(null)
        this.progress = progress
        clampProgress()
        invalidate()
    }


    // Keeps progress at least 10 and maps 91..99 down to 90
    fun clampProgress() {
        // Also sets displayProgress to the clamped progress, so the highlight restarts at the
        // fill's edge; for example 95 becomes 90, 5 becomes 10, and 100 or more passes unchanged.
        displayProgress = when {
            progress < 10 -> {
                progress = 10
                10
            }
            91 <= progress && 99 >= progress -> {
                progress = 90
                90
            }
            else -> {
                progress
            }
        }
    }


    /**
     * Paints the highlight from left + stepWidth * progress to left + stepWidth * displayProgress,
     * using the canvas and sizes set by the current onDraw.
     */
    fun drawProgressPath() {
        val path = Path()
        val remainingWidth = (100 - displayProgress) * stepWidth
        // Near the right end the band's right corner grows as the gap shrinks; with stepWidth 3,
        // cornerRadius 12 and displayProgress 98, the gap is 6 and the corner radius 6, reaching
        // the full 12 at 100.
        if (remainingWidth < cornerRadius) {
            path.moveTo((bounds!!.left + (stepWidth * progress)), bounds!!.top)
            path.rLineTo(0f, barHeight)
            path.rLineTo(
                ((displayProgress - progress) * stepWidth - (cornerRadius - remainingWidth)),
                0f
            )
            path.rQuadTo(
                (cornerRadius - remainingWidth),
                0f,
                (cornerRadius - remainingWidth),
                -(cornerRadius - remainingWidth)
            )
            path.rLineTo(
                0f, -(barHeight - 2 * (cornerRadius - remainingWidth))
            )
            path.rQuadTo(
                0f,
                -(cornerRadius - remainingWidth),
                -(cornerRadius - remainingWidth),
                -(cornerRadius - remainingWidth)
            )
            path.rLineTo(
                -((displayProgress - progress) * stepWidth - (cornerRadius - remainingWidth)),
                0f
            )
            path.close()
        } else {
            // Elsewhere the band is a plain rectangle with square ends.
            path.moveTo(bounds!!.left + (stepWidth * progress), bounds!!.top)
            path.rLineTo(0f, barHeight)
            path.rLineTo(
                ((displayProgress - progress) * stepWidth),
                0f
            )
            path.rLineTo(
                0f,
                -barHeight
            )
            path.rLineTo(
                -(displayProgress - progress) * stepWidth,
                0f
            )
            path.close()
        }
        canvas!!.drawPath(path, highlightPaint)
    }

    // Advances the displayed progress by a step that depends on the current progress
    private class ProgressTickHandler(private val view: WaveProgressView2) : Handler() {
        /**
         * The no-argument Handler constructor binds to the looper of the thread that builds the
         * view, so ticks run on that thread.
         */
        override fun handleMessage(msg: Message) {
            ContextGuard.runUnlessFinishing(view.context) {
                // Lower progress sweeps faster; at progress 30 displayProgress goes 30, 33, …, 99,
                // then 102 is capped at 100.
                val step = when {
                    view.progress < 50 -> 3
                    50 <= view.progress && 79 >= view.progress -> 2
                    else -> 1
                }

                // Once the band has reached 100, the next tick sends it back to the fill's edge to
                // start another sweep.
                if (view.displayProgress >= 100) {
                    view.displayProgress = view.progress
                } else {
                    view.displayProgress += step

                    if (view.displayProgress >= 100) {
                        view.displayProgress = 100
                    }
                }
                view.invalidate()
            }

        }
    }

    /**
     * Created with the view and shared by onDraw, setProgress and the ticks, each of which clears
     * or queues messages on it.
     */
    private val handler = ProgressTickHandler(this@WaveProgressView2)
}
