package com.zenbebex.app

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/** The texts of the visible TextViews under this view (itself visible), in layout order. */
fun View.texts(): List<String> = when {
    visibility != View.VISIBLE -> emptyList()
    this is TextView -> listOf(text.toString())
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}
