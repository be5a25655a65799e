package com.github.shadowsocks.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/** The list of a plan's features on the plan explanation screen. */
class ExplanRecycleView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs)
