package com.zenbebex.app.customerView

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A row of tabs with, below it, the popup view of the open tab. Tapping a tab opens its popup (the
 * menu grows, pushing what follows it down), tapping the open tab or closeMenu() closes it. A popup
 * is at most half the screen high.
 */
class DropDownMenu(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val tabBar = LinearLayout(context)
    private val popupContainer = object : FrameLayout(context) {
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            val maxHeight = resources.displayMetrics.heightPixels / 2
            val size = MeasureSpec.getSize(heightMeasureSpec)
            val limit = if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) maxHeight else minOf(size, maxHeight)
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(limit, MeasureSpec.AT_MOST))
        }
    }
    private val tabs = mutableListOf<TextView>()
    private val popupViews = mutableListOf<View>()
    private var openTab = -1

    init {
        orientation = VERTICAL
        addView(tabBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        popupContainer.visibility = View.GONE
        addView(popupContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * One tab per title; popupViews[i] is tab i's popup.
     */
    fun setDropDownMenu(tabTexts: List<String>, popupViews: List<View>) {
        closeMenu()
        tabBar.removeAllViews()
        popupContainer.removeAllViews()
        tabs.clear()
        this.popupViews.clear()
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, resources.displayMetrics).toInt()
        tabTexts.forEachIndexed { i, text ->
            val tab = TextView(context).apply {
                this.text = text
                gravity = Gravity.CENTER
                setSingleLine()
                setPadding(0, padding, 0, padding)
                setTextColor(Color.DKGRAY)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                setOnClickListener { if (openTab == i) closeMenu() else open(i) }
            }
            tabs.add(tab)
            tabBar.addView(tab, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        popupViews.forEach {
            it.visibility = View.GONE
            this.popupViews.add(it)
            popupContainer.addView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    /**
     * Puts text on the open tab (nothing when none is open); isDefault false marks it as a chosen
     * filter with a highlight colour.
     */
    fun setTabText(text: String, isDefault: Boolean) {
        val tab = tabs.getOrNull(openTab) ?: return
        tab.text = text
        tab.setTextColor(if (isDefault) Color.DKGRAY else Color.RED)
    }

    fun closeMenu() {
        if (openTab == -1) return
        popupViews[openTab].visibility = View.GONE
        popupContainer.visibility = View.GONE
        openTab = -1
    }

    private fun open(index: Int) {
        closeMenu()
        openTab = index
        popupViews[index].visibility = View.VISIBLE
        popupContainer.visibility = View.VISIBLE
    }
}
