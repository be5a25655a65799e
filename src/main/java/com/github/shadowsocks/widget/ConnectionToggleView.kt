/*
 * Draws a circular connect control: a shadow, a soft wing ring, a gradient disc with a bee bitmap,
 * and labels over a button pill, stacked in that order by onDraw. progress runs from 0
 * (disconnected) to 1 (connected) and blends colours, lifts the bee and fades in the pill, while
 * pulse, sweep, glow and wave add short animated accents. setState is the entry point: it stores
 * the label state and tells setConnected whether that state is 2. setConnected then animates or
 * snaps progress, and startPulse runs a separate flash that changes only glow and wave. Animator
 * updates only set fields and invalidate, so each frame reads the current values.
 */
package com.github.shadowsocks.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.core.graphics.ColorUtils

import com.swarm.android.R

import kotlin.math.abs
import kotlin.math.min
import kotlin.math.sin

class ConnectionToggleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private var connected = false

    // 1: 连接中, 2: 已连接, 3: 断开中
    private var state = 0
    /**
     * Set directly or animated from its current value, so reversing direction partway continues
     * smoothly.
     */
    private var progress = 0f
    private var pulse = 0f
    /**
     * Linear fraction of the connect animation. It rests at 1 when connected and at 0 otherwise,
     * and drawWings brightens most when it is at 0.5.
     */
    private var sweep = 0f
    /**
     * glow and wave are changed only by startPulse, and both return to 0 when the pulse ends or is
     * cancelled.
     */
    private var glow = 0f
    private var wave = 0f
    private var connectAnimator: ValueAnimator? = null
    private var pulseAnimator: ValueAnimator? = null
    private val compactWidth = dpToPx(310f)
    private val compactHeight = dpToPx(248f)
    /**
     * These rects are reused every frame. arcRect is set in onDraw before drawRing reads it.
     */
    private val bounds = RectF()
    private val arcRect = RectF()
    private val buttonRect = RectF()

    // 存储一些Paint对象，避免每次都创建
    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val glowPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val haloPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val titlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
    }
    private val subtitlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
    }
    private val buttonPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val beePaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    private val beeBitmap: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_swarm_bee)
    private val bodyStartColor = Color.parseColor("#38343B")
    private val bodyEndColor = Color.parseColor("#8E6310")
    private val stripeStartColor = Color.parseColor("#4B4434")
    private val stripeEndColor = Color.parseColor("#E4B226")
    private val strokeColor = Color.parseColor("#F1E0B7")
    private val buttonColor = Color.parseColor("#E3B64D")
    private val wingStartColor = Color.parseColor("#9A6A14")
    private val wingEndColor = Color.parseColor("#FFE08E")

    private fun blendColor(start: Int, end: Int, factor: Float): Int {
        return ColorUtils.blendARGB(start, end, factor.coerceIn(0f, 1f))
    }

    private fun dpToPx(dp: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics).toInt()
    }

    private fun dpToPxFloat(dp: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)
    }

    /**
     * Scales the bee up by as much as 4% with pulse and glow, and lifts it by 2.5% of the radius
     * as progress rises. The tilt is -3 degrees when at rest disconnected and 0 when at rest
     * connected. save and restore keep the rotation away from the labels drawn later.
     */
    private fun drawBee(canvas: Canvas, centerX: Float, centerY: Float, radius: Float) {
        val pulseStrength = pulse * 0.7f + glow * 0.3f
        val scale = 1f + pulseStrength * 0.04f
        val size = radius * 0.63f * scale
        val halfSize = size / 2f
        val beeTop = centerY - radius * 0.26f - progress * radius * 0.025f
        val rect = RectF(centerX - halfSize, beeTop - halfSize, centerX + halfSize, beeTop + halfSize)
        val halo = ColorUtils.setAlphaComponent(Color.parseColor("#FFF3C4"), (42 + progress * 18).toInt())
        haloPaint.shader = RadialGradient(centerX, beeTop, radius * 0.26f, halo, Color.TRANSPARENT, Shader.TileMode.CLAMP)
        canvas.drawCircle(centerX, beeTop, radius * 0.26f, haloPaint)
        canvas.save()
        canvas.rotate(pulseStrength * 4f + (1f - progress) * -3f, centerX, beeTop)
        canvas.drawBitmap(beeBitmap, null, rect, beePaint)
        canvas.restore()
    }

    /**
     * The two fill colours blend toward the stripe colours as progress goes to 1. The 140-degree
     * wedge from 200 degrees fades downward as a highlight, and the outline is inset by half its
     * width so the stroke stays within radius.
     */
    private fun drawRing(canvas: Canvas, centerX: Float, centerY: Float, radius: Float) {
        val startColor = blendColor(bodyStartColor, stripeStartColor, progress)
        val endColor = blendColor(bodyEndColor, stripeEndColor, progress)
        glowPaint.shader = RadialGradient(
            centerX, centerY - radius * 0.12f, radius, intArrayOf(startColor, endColor), floatArrayOf(0f, 1f), Shader.TileMode.CLAMP
        )
        canvas.drawCircle(centerX, centerY, radius, glowPaint)
        haloPaint.shader = RadialGradient(
            centerX, centerY - radius * 0.18f, radius * 0.62f, ColorUtils.setAlphaComponent(Color.WHITE, (24 + progress * 18).toInt()), Color.TRANSPARENT, Shader.TileMode.CLAMP
        )
        canvas.drawCircle(centerX, centerY - radius * 0.14f, radius * 0.62f, haloPaint)
        arcPaint.shader = LinearGradient(
            arcRect.left, arcRect.top, arcRect.left, arcRect.top + radius * 0.35f, ColorUtils.setAlphaComponent(Color.WHITE, 70), Color.TRANSPARENT, Shader.TileMode.CLAMP
        )
        canvas.drawArc(arcRect, 200f, 140f, true, arcPaint)
        strokePaint.strokeWidth = radius * 0.048f
        strokePaint.color = strokeColor
        canvas.drawCircle(centerX, centerY, radius - strokePaint.strokeWidth / 2f, strokePaint)
    }

    private fun drawWings(canvas: Canvas, centerX: Float, centerY: Float, radius: Float) {
        val wingColor = blendColor(wingStartColor, wingEndColor, progress)
        // Each mask is 1 when its value sits at its peak (sweep 0.5, wave 0.36) and fades as the
        // value moves away. sweep at 0 or 1 still gives about 0.02.
        val sweepMask = smoothstep(abs(0.5f - sweep.coerceIn(0f, 1f)), 0.55f)
        val waveMask = smoothstep(abs(0.36f - wave.coerceIn(0f, 1f)), 0.42f)
        val wingRadius = radius * (1.13f + sweepMask * 0.03f + waveMask * 0.05f + glow * 0.04f)
        // At rest while disconnected (every input 0), alpha is about 5 + 3 + 0.16 + 0.55 = 8.7,
        // which truncates to 8, and a full glow adds 28. The gradient stops put colour only
        // between 78% and 100% of wingRadius, which draws a thin ring.
        val alpha = (5 + (1f - progress) * 3 + sweepMask * 7 + pulse * sweepMask * 14 + waveMask * 10 + glow * 28).toInt().coerceIn(0, 255)
        val edgeAlpha = (alpha * (0.42f + glow * 0.10f)).toInt().coerceIn(0, 255)
        ringPaint.shader = RadialGradient(
            centerX, centerY, wingRadius, intArrayOf(Color.TRANSPARENT, ColorUtils.setAlphaComponent(wingColor, alpha), ColorUtils.setAlphaComponent(wingColor, edgeAlpha), Color.TRANSPARENT), floatArrayOf(0.78f, 0.9f, 0.97f, 1f), Shader.TileMode.CLAMP
        )
        canvas.drawCircle(centerX, centerY, wingRadius, ringPaint)
        ringPaint.shader = null
    }

    private fun drawShadow(canvas: Canvas, centerX: Float, centerY: Float, radius: Float) {
        shadowPaint.color = ColorUtils.setAlphaComponent(Color.BLACK, 70)
        shadowPaint.setShadowLayer(dpToPxFloat(18f), 0f, dpToPxFloat(10f), ColorUtils.setAlphaComponent(Color.BLACK, 90))
        canvas.drawCircle(centerX, centerY + dpToPxFloat(4f), radius * 0.94f, shadowPaint)
        shadowPaint.clearShadowLayer()
    }

    private fun drawLabels(canvas: Canvas, centerX: Float, centerY: Float, radius: Float) {
        // Both title variants are drawn every frame, and alpha 0 or 255 hides one of them. The
        // labels therefore switch at once when connected changes, while the pill fades with
        // progress.
        val disconnectedAlpha = if (connected) 0 else 255
        val connectedAlpha = if (connected) 255 else 0
        titlePaint.textSize = radius * 0.18f
        subtitlePaint.textSize = radius * 0.093f
        val titleOffset = radius * 0.22f
        val titleY = centerY + titleOffset
        val subtitleY = centerY + radius * 0.48f
        titlePaint.alpha = disconnectedAlpha
        // States 1 and 3 replace the idle title and blank the idle subtitle.
        val transitioning = state == 1 || state == 3
        canvas.drawText(if (state == 1) "连接中" else if (state == 3) "断开中" else "待连接", centerX, titleY, titlePaint)
        titlePaint.alpha = connectedAlpha
        canvas.drawText("已连接", centerX, titleY, titlePaint)
        subtitlePaint.alpha = disconnectedAlpha
        canvas.drawText(if (transitioning) "" else "点击开始加速", centerX, subtitleY, subtitlePaint)
        val buttonWidth = radius * 1.05f
        val buttonHalfHeight = titleOffset * 0.62f
        buttonRect.set(centerX - (buttonWidth / 2f), subtitleY - buttonHalfHeight, centerX + (buttonWidth / 2f), subtitleY + buttonHalfHeight)
        buttonPaint.color = ColorUtils.setAlphaComponent(buttonColor, (progress * 235).toInt())
        // The pill's alpha is progress * 235, and at progress 0 the pill is not drawn at all.
        if (progress > 0f) {
            canvas.drawRoundRect(buttonRect, titleOffset / 2f, titleOffset / 2f, buttonPaint)
        }
        subtitlePaint.alpha = connectedAlpha
        // Subtracting half of ascent plus descent centres the text vertically on the pill.
        canvas.drawText("点击可断开加速", centerX, buttonRect.centerY() - ((subtitlePaint.ascent() + subtitlePaint.descent()) / 2f), subtitlePaint)
    }

    /**
     * Maps value 0 to 1, and any value at or past edge to 0, along an eased curve. For example,
     * value 0.275 with edge 0.55 gives clamped 0.5 and a result of 0.5.
     */
    private fun smoothstep(value: Float, edge: Float): Float {
        val clamped = (1f - value / edge).coerceIn(0f, 1f)
        return clamped * clamped * (3f - 2f * clamped)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The extra 14dp at the top shifts the drawing down. A 300 by 240 px view at density 1
        // with no padding gives bounds of 300 by 226 px, so outerRadius = 226 * 0.82 / 2 ≈ 92.7.
        bounds.set(
            paddingLeft.toFloat(), paddingTop + dpToPxFloat(14f), (width - paddingRight).toFloat(), (height - paddingBottom).toFloat()
        )

        val minDimension = min(bounds.width(), bounds.height())
        val outerRadius = minDimension * 0.82f / 2f
        val centerX = bounds.centerX()
        val centerY = bounds.centerY()

        arcRect.set(centerX - outerRadius, centerY - outerRadius, centerX + outerRadius, centerY + outerRadius)

        // Later draws paint over earlier ones, so the shadow ends up at the back and the labels on
        // top.
        drawShadow(canvas, centerX, centerY, outerRadius)
        drawWings(canvas, centerX, centerY, outerRadius)
        drawRing(canvas, centerX, centerY, outerRadius)
        drawBee(canvas, centerX, centerY, outerRadius)
        drawLabels(canvas, centerX, centerY, outerRadius)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // resolveSize uses the compact size when the view is unconstrained, caps it at an AT_MOST
        // limit and gives way to an EXACTLY size.
        setMeasuredDimension(resolveSize(compactWidth, widthMeasureSpec), resolveSize(compactHeight, heightMeasureSpec))
    }

    fun startPulse() {
        // Cancelling runs the listener below, which zeros glow and wave before startWave is read.
        pulseAnimator?.cancel()
        val startWave = wave
        pulseAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 420L
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener {
                val value = it.animatedFraction
                glow = sin(value * Math.PI).toFloat()
                wave = (startWave + value * 0.85f).coerceIn(0f, 1f)
                invalidate()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    glow = 0f
                    wave = 0f
                    invalidate()
                }

                override fun onAnimationCancel(animation: Animator) {
                    glow = 0f
                    wave = 0f
                    invalidate()
                }
            })
            start()
        }
    }

    fun setConnected(connect: Boolean, animate: Boolean) {
        val currentProgress = progress
        val targetProgress = if (connect) 1f else 0f
        // Asking for the same target while that animation runs is ignored, so the animation is not
        // restarted.
        if (connect == connected && animate && connectAnimator?.isRunning == true) return
        // There is nothing to do when progress is already at the target and no animation is
        // running. A non-animated call made during an animation falls through and snaps.
        if (connect == connected && connectAnimator?.isRunning != true && currentProgress == targetProgress) return
        // connected is updated before cancel, so the old animator's end listener, which cancel
        // also triggers, sets sweep from the new state. Animated runs then overwrite sweep below.
        connected = connect
        connectAnimator?.cancel()
        if (!animate) {
            progress = targetProgress
            pulse = 0f
            sweep = targetProgress
            invalidate()
            return
        }
        sweep = if (connect) 0f else 1f
        // Starts from the current progress, so interrupting a disconnect at 0.4 animates from 0.4
        // to 1. Connecting takes 200 ms and disconnecting 620 ms.
        connectAnimator = ValueAnimator.ofFloat(currentProgress, targetProgress).apply {
            duration = if (connect) 200L else 620L
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener {
                val value = it.animatedFraction
                progress = it.animatedValue as Float
                pulse = sin(value * Math.PI).toFloat()
                sweep = value
                invalidate()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    pulse = 0f
                    sweep = if (connected) 1f else 0f
                    invalidate()
                }
            })
            start()
        }
    }

    /**
     * Only state 2 counts as connected. animate defaults to isLaidOut, so a call made before the
     * first layout snaps without animating.
     */
    fun setState(value: Int, animate: Boolean = isLaidOut) {
        state = value
        setConnected(value == 2, animate)
        invalidate()
    }

    init {
        // Uses software rendering for the whole view, because older Android versions do not draw
        // Paint shadow layers on non-text shapes under hardware acceleration.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }
}
