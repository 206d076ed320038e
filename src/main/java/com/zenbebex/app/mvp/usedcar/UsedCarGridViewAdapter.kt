/*
 * Supplies a single-choice grid of text options from a string list. The position given to
 * setCheckItem is drawn with check_bg and every other cell with uncheck_bg. notifyDataSetChanged
 * then redraws the cells. Recycled cells keep their ViewHolder in the view tag.
 */
package com.zenbebex.app.mvp.usedcar

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.zenbebex.app.R

class UsedCarGridViewAdapter(private val context: Context, private val list: List<String>) : BaseAdapter() {

    /**
     * -1 matches no position, so nothing is checked at first; an out-of-range value has the same
     * effect.
     */
    private var checkItemPosition = -1

    fun setCheckItem(position: Int) {
        checkItemPosition = position
        notifyDataSetChanged()
    }

    override fun getCount(): Int = list.size

    override fun getItem(position: Int): Any? = null

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        val view: View
        val holder: ViewHolder
        // A recycled view already holds its ViewHolder in tag, so the lookup by id runs only when
        // a view is inflated.
        if (convertView != null) {
            view = convertView
            holder = convertView.tag as ViewHolder
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_used_car_grideview, null)
            holder = ViewHolder()
            holder.mText = view.findViewById(R.id.text)
            view.tag = holder
        }
        holder.mText?.text = list[position]

        if (checkItemPosition == position) {
            holder.mText?.setTextColor(context.resources.getColor(R.color.gray_33))
            holder.mText?.setBackgroundResource(R.drawable.check_bg)
        } else {
            holder.mText?.setTextColor(context.resources.getColor(R.color.gray_33))
            holder.mText?.setBackgroundResource(R.drawable.uncheck_bg)
        }

        return view
    }

    class ViewHolder {
        var mText: TextView? = null
    }
}
