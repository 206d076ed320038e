/*
 * Maps a vertical touch to one of 26 equal slots between the top and bottom padding, and draws
 * each letter centred in its own slot. touchedIndex is the state shared by the two paths:
 * onTouchEvent sets it and calls the listener, and onDraw paints that slot red.
 */
package com.zenbebex.app.customerView

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View

/**
 * The letters A to Z in a column, one equal slot each. Touching or sliding along it reports each
 * letter the finger reaches; the letter is highlighted while touched.
 */
class AZSideBarView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    interface OnLetterChangeListener {
        fun onLetterChange(letter: String?)
    }

    private val letters = ('A'..'Z').map { it.toString() }
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, resources.displayMetrics)
    }
    private var listener: OnLetterChangeListener? = null
    /**
     * -1 means no finger is down, so onDraw highlights nothing; UP and CANCEL reset it to this
     * value.
     */
    private var touchedIndex = -1

    fun setOnLetterChangeListener(l: OnLetterChangeListener) {
        listener = l
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Wide enough for one letter when the layout does not fix the width.
        val width = (paint.textSize * 2).toInt() + paddingLeft + paddingRight
        // The height comes wholly from the parent's spec (suggestedMinimumHeight only when
        // UNSPECIFIED), so the layout must give the bar its height.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), getDefaultSize(suggestedMinimumHeight, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val slot = slotHeight()
        val x = paddingLeft + (width - paddingLeft - paddingRight) / 2f
        letters.forEachIndexed { i, letter ->
            paint.color = if (i == touchedIndex) Color.RED else Color.DKGRAY
            // ascent is negative, so this centres the glyph box in the slot: with slot 40, ascent
            // -11 and descent 3, the baseline is (40 + 11 - 3) / 2 = 24 below the slot's top.
            val baseline = paddingTop + slot * i + (slot - paint.ascent() - paint.descent()) / 2
            canvas.drawText(letter, x, baseline, paint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // Keeps a scrolling parent from taking the slide.
                parent?.requestDisallowInterceptTouchEvent(true)
                // With a 520px content height, each slot is 20px, so y = 65 gives 3, which is "D";
                // touches above or below the bar clamp to "A" or "Z".
                val index = ((event.y - paddingTop) / slotHeight()).toInt().coerceIn(0, letters.size - 1)
                // Fires only when the slot changes, so sliding within one letter reports it once.
                if (index != touchedIndex) {
                    touchedIndex = index
                    invalidate()
                    listener?.onLetterChange(letters[index])
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                touchedIndex = -1
                invalidate()
            }
        }
        // Claims every event, so after DOWN the view keeps getting the MOVE and UP events.
        return true
    }

    private fun slotHeight(): Float = (height - paddingTop - paddingBottom).toFloat() / letters.size
}
