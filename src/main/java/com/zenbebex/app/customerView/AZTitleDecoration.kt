package com.zenbebex.app.customerView

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.View
import com.zenbebex.app.adapter.CarBrandAdapter

/**
 * Draws a letter header above the first row of each letter group of a CarBrandAdapter list (rows
 * without a letter are grouped under "#"). Other adapters get no headers.
 */
class AZTitleDecoration(private val attrs: TitleAttributes) : RecyclerView.ItemDecoration() {

    /**
     * Sizes and colours of the headers; a null context measures with the system's display metrics.
     */
    class TitleAttributes(context: Context?) {
        private val metrics = (context?.resources ?: Resources.getSystem()).displayMetrics
        val titleHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28f, metrics).toInt()
        val textPaddingLeft = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, metrics)
        val textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, metrics)
        val textColor = Color.DKGRAY
        val backgroundColor = Color.rgb(0xF2, 0xF2, 0xF2)
    }

    private val backgroundPaint = Paint().apply { color = attrs.backgroundColor }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = attrs.textColor
        textSize = attrs.textSize
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (letterAbove(parent, position) != null) outRect.set(0, attrs.titleHeight, 0, 0)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val letter = letterAbove(parent, parent.getChildAdapterPosition(child)) ?: continue
            val bottom = child.top - (child.layoutParams as RecyclerView.LayoutParams).topMargin
            val top = bottom - attrs.titleHeight
            canvas.drawRect(parent.paddingLeft.toFloat(), top.toFloat(), (parent.width - parent.paddingRight).toFloat(), bottom.toFloat(), backgroundPaint)
            val baseline = top + (attrs.titleHeight - textPaint.ascent() - textPaint.descent()) / 2
            canvas.drawText(letter, parent.paddingLeft + attrs.textPaddingLeft, baseline, textPaint)
        }
    }

    // The header letter of the row at position, or null when the row is not the first of its group.
    private fun letterAbove(parent: RecyclerView, position: Int): String? {
        val adapter = parent.adapter as? CarBrandAdapter ?: return null
        if (position == RecyclerView.NO_POSITION) return null
        val letter = adapter.getSortLetters(position) ?: "#"
        if (position > 0 && letter == (adapter.getSortLetters(position - 1) ?: "#")) return null
        return letter
    }
}
