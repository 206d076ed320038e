package com.zenbebex.app.customerView

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.zenbebex.app.R

/**
 * A title bar: a back control (id R.id.iv_header_back) at the start and a centred title, taken from
 * android:text in XML.
 */
class HeaderView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val backView = AppCompatImageView(context)
    private val titleView = TextView(context)

    init {
        val padding = dp(12)
        backView.id = R.id.iv_header_back
        backView.setImageResource(R.drawable.abc_ic_ab_back_material)
        backView.setPadding(padding, padding, padding, padding)
        addView(backView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START or Gravity.CENTER_VERTICAL))

        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        titleView.setTextColor(Color.BLACK)
        titleView.setSingleLine()
        titleView.setPadding(0, padding, 0, padding)
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))

        val styled = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        titleView.text = styled.getText(0)
        styled.recycle()
    }

    /**
     * The title; `title = "…"` sets it like setTitle. The setter's JVM name differs from setTitle's,
     * which returns the view for chained calls.
     */
    var title: String
        get() = titleView.text.toString()
        @JvmName("setTitleText")
        set(value) {
            titleView.text = value
        }

    fun setTitle(title: String): HeaderView {
        this.title = title
        return this
    }

    /**
     * The listener gets the back view, whose id is R.id.iv_header_back.
     */
    fun setBackListener(listener: View.OnClickListener) {
        backView.setOnClickListener(listener)
    }

    private fun dp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()
}
