/*
 * Shows an array of strings one after another in a TextSwitcher, moving to the next one each
 * interval. A Handler message loop drives it: start posts the first message, each dispatched
 * message shows the next text and posts another after interval, and detaching from the window
 * drops pending messages, which ends the loop. setTexts must be given a non-empty array before
 * start, which throws otherwise. makeView builds the TextViews the switcher animates between.
 */
package com.github.shadowsocks.widget

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextSwitcher
import android.widget.TextView
import android.widget.ViewSwitcher

class AutoTextSwitcher(context: Context, attrs: AttributeSet?) : TextSwitcher(context, attrs), ViewSwitcher.ViewFactory {
    private val context: Context
    private val initialInterval: Long
    private var interval: Long
    private var index = 0
    private var texts: Array<String>? = null
    private val handler: Handler = object : Handler() {
        override fun dispatchMessage(msg: Message) {
            super.dispatchMessage(msg)
            // index grows without bound and the modulo wraps it, so with three texts the ticks
            // show 0, 1, 2, 0 and so on.
            val index = this@AutoTextSwitcher.index++ % texts!!.size

            val text = texts!![index]
            this@AutoTextSwitcher.setText(text)
            sendEmptyMessageDelayed(0, interval)
        }
    }

    fun setTexts(texts: Array<String>?): AutoTextSwitcher {
        this.texts = texts
        return this
    }

    fun getCurrentTextPosition(): Int {
        // After a tick, index is one past the text on screen, so subtracting one gives its
        // position. For example, after the fourth tick with three texts, (4 - 1) % 3 = 0.
        return (this.index - 1) % texts!!.size
    }

    fun setInAnimationRes(id: Int): AutoTextSwitcher {
        setInAnimation(AnimationUtils.loadAnimation(context, id))
        return this
    }

    fun setOutAnimationRes(id: Int): AutoTextSwitcher {
        setOutAnimation(AnimationUtils.loadAnimation(context, id))
        return this
    }

    fun start(interval: Long) {
        // interval is read again on every tick, so the new value also paces the messages that
        // follow.
        this.interval = interval
        if (texts == null || texts!!.isEmpty()) throw RuntimeException("data is empty")
        handler.sendEmptyMessage(0)
    }

    // A switcher taken off the screen stops ticking, so the handler no longer holds it.
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        handler.removeCallbacksAndMessages(null)
    }

    override fun makeView(): View {
        val textView = TextView(context)
        textView.setTextColor(Color.WHITE)
        textView.gravity = Gravity.CENTER_VERTICAL
        textView.maxLines = 1
        textView.ellipsize = TextUtils.TruncateAt.END
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        return textView
    }

    init {

        this.context = context
        this.initialInterval = 1000L
        this.interval = initialInterval
        // Registering this class as the factory lets the switcher build its children through
        // makeView.
        setFactory(this)

    }
}
