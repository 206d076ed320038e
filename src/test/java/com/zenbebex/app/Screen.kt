package com.zenbebex.app

import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import android.support.v7.widget.RecyclerView
import com.jcodecraeer.xrecyclerview.XRecyclerView

/** The texts of the visible TextViews under this view (itself visible), in layout order. */
fun View.texts(): List<String> = when {
    visibility != View.VISIBLE -> emptyList()
    this is TextView -> listOf(text.toString())
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

/** The shown TextView with exactly this text. */
fun View.shown(text: String): TextView = find(text) ?: throw AssertionError("no \"$text\" among ${texts()}")

private fun View.find(text: String): TextView? = when {
    !isShown -> null
    this is TextView && this.text.toString() == text -> this
    this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(text) }
    else -> null
}

/**
 * Taps the text once it shows, as a finger would: the item of the list or grid it sits in, else the
 * nearest view (itself or a parent) with a click listener.
 */
fun View.tap(text: String) {
    waitFor("\"$text\" to show") { find(text) != null }
    var view: View = shown(text)
    while (true) {
        val parent = view.parent
        if (parent is AdapterView<*>) {
            val position = parent.getPositionForView(view)
            parent.performItemClick(view, position, parent.getItemIdAtPosition(position))
            return
        }
        if (view.hasOnClickListeners() || parent !is View) {
            view.performClick()
            return
        }
        view = parent
    }
}

/** The text of view id in each shown row of a list (RecyclerView or AdapterView). */
fun ViewGroup.column(id: Int): List<String> =
    (0 until childCount).mapNotNull { getChildAt(it).findViewById<TextView>(id)?.text?.toString() }

/** The shown rows of a list; an XRecyclerView's first child is its refresh header, not a row. */
fun ViewGroup.rows(): List<View> = (0 until childCount).map { getChildAt(it) }
    .filter { !(this is XRecyclerView && getChildAdapterPosition(it) == 0) }

/** Row i of a list as laid out (an XRecyclerView's refresh header comes before its rows). */
fun RecyclerView.row(i: Int): View = findViewHolderForAdapterPosition(if (this is XRecyclerView) i + 1 else i)!!.itemView

/**
 * Refreshes the list until cond holds. After a failure its toast may be the list's own failed
 * load-more, with the failed refresh ending on a later pass; till then refresh() starts none.
 */
fun XRecyclerView.refreshUntil(cond: () -> Boolean) = waitFor("the refreshed list") { idle(); refresh(); cond() }
