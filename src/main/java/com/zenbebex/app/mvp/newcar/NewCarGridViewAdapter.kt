/*
 * Adapter for a grid of text cells. Each cell shows one string from list, and only the cell at
 * checkItemPosition gets the checked background. setCheckItem moves that mark and redraws the
 * grid. Recycled cells keep their TextView in a ViewHolder stored in the view tag.
 */
package com.zenbebex.app.mvp.newcar

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.zenbebex.app.R

class NewCarGridViewAdapter(private val context: Context, private val list: List<String>) :
    BaseAdapter() {
    /**
     * Starts at -1, which matches no position, so no cell is checked until setCheckItem is called.
     */
    private var checkItemPosition = -1

    fun setCheckItem(position: Int) {
        checkItemPosition = position
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertV: View?, parent: ViewGroup): View {
        var convertView = convertV
        lateinit var holder: ViewHolder
        if (convertView != null) {
            holder = convertView.tag as ViewHolder
        } else {
            // A new cell is inflated without a parent, and its holder is stored in the tag so
            // recycled views skip findViewById.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_new_car_grideview, null)
            holder = ViewHolder()
            holder.mText = convertView!!.findViewById(R.id.text)
            convertView.tag = holder
        }
        holder.mText?.text = list[position]
        // Both branches set gray_33 text, so only the background shows whether a cell is checked.
        if (checkItemPosition == position) {
            holder.mText?.setTextColor(ContextCompat.getColor(context, R.color.gray_33))
            holder.mText?.setBackgroundResource(R.drawable.check_bg)
        } else {
            holder.mText?.setTextColor(ContextCompat.getColor(context, R.color.gray_33))
            holder.mText?.setBackgroundResource(R.drawable.uncheck_bg)
        }
        return convertView!!
    }

    class ViewHolder {
        var mText: TextView? = null
    }
}
