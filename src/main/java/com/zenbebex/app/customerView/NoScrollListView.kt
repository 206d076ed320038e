package com.zenbebex.app.customerView

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ListView

/**
 * A ListView of the height its layout gives it that the user cannot scroll: moves are dropped, so
 * taps still select rows and a parent may take the drag. It scrolls only from code (smoothScroll…).
 */
class NoScrollListView(context: Context, attrs: AttributeSet?) : ListView(context, attrs) {

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean =
        ev.actionMasked == MotionEvent.ACTION_MOVE || super.dispatchTouchEvent(ev)
}
