package com.zenbebex.app.customerView

import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/**
 * A SwipeRefreshLayout whose pull starts a refresh only when no scrolling view inside it, at any
 * depth, can still scroll up. NoScrollListView does not count: the user cannot scroll it.
 */
class ScrollChildSwipeRefreshLayout(context: Context, attrs: AttributeSet?) : SwipeRefreshLayout(context, attrs) {

    override fun canChildScrollUp(): Boolean = (0 until childCount).any { canScrollUp(getChildAt(it)) }

    private fun canScrollUp(view: View): Boolean {
        if (!view.isShown || view is NoScrollListView) return false
        if (view.canScrollVertically(-1)) return true
        return view is ViewGroup && (0 until view.childCount).any { canScrollUp(view.getChildAt(it)) }
    }
}
