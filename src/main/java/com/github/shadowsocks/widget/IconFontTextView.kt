package com.github.shadowsocks.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A text view that shows a glyph as its icon. */
class IconFontTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs)
