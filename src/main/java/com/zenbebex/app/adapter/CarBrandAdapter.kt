package com.zenbebex.app.adapter

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

/**
 * The brand list: one row per brand name, in the order given (sorted by letter by the callers).
 */
class CarBrandAdapter(private val data: List<AZItemEntity<String>>) : RecyclerView.Adapter<CarBrandAdapter.ViewHolder>() {

    interface OnItemClickListener {
        /**
         * i is the row's index in the list the adapter was built with.
         */
        fun onItemClick(view: android.view.View?, i: Int)
    }

    class ViewHolder(val name: TextView) : RecyclerView.ViewHolder(name)

    private var listener: OnItemClickListener? = null

    fun setListener(l: OnItemClickListener) {
        listener = l
    }

    /**
     * The index of the first row filed under letter (case ignored), or -1 when there is none.
     */
    fun getSortLettersFirstPosition(letter: String?): Int =
        if (letter == null) -1 else data.indexOfFirst { letter.equals(it.sortLetters, ignoreCase = true) }

    /**
     * The letter row position is filed under; AZTitleDecoration draws the group headers from it.
     */
    fun getSortLetters(position: Int): String? = data[position].sortLetters

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val metrics = parent.resources.displayMetrics
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, metrics).toInt()
        val name = TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            gravity = Gravity.CENTER_VERTICAL
            setPadding(padding * 2, padding, padding, padding)
            setTextColor(Color.DKGRAY)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        }
        val holder = ViewHolder(name)
        name.setOnClickListener { view ->
            val position = holder.adapterPosition
            if (position != RecyclerView.NO_POSITION) listener?.onItemClick(view, position)
        }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.name.text = data[position].value
    }
}
