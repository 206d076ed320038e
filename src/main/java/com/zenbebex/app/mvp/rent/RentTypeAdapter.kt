/*
 * Lists strings for single selection, drawing the chosen row with the check_bg background and all
 * others with uncheck_bg. The chosen index lives in checkItemPosition. setCheckItem updates it and
 * redraws the whole list, and getCheckItem reads it back, returning -1 until a choice is made.
 */
package com.zenbebex.app.mvp.rent

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.zenbebex.app.R

class RentTypeAdapter(private val context: Context, private val list: List<String>) : BaseAdapter() {
    private var checkItemPosition = -1 //默认不选中

    /**
     * 选择的position
     *
     * @param position
     */
    fun setCheckItem(position: Int) {
        checkItemPosition = position
        // Every visible row is rebound, so the old row loses its highlight and the new one gains
        // it.
        notifyDataSetChanged()
    }

    fun getCheckItem(): Int {
        return checkItemPosition
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): Any? {
        // No item object is exposed, so a row is identified only by its position.
        return null
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertV: View?, parent: ViewGroup): View {
        var view: View
        val holder: ViewHolder
        if (convertV != null) {
            holder = convertV.tag as ViewHolder
            view = convertV
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_rent_car_type, null)
            holder = ViewHolder()
            holder.mText = view.findViewById(R.id.text)
            view.tag = holder
        }
        holder.mText?.text = list[position]
        // Both branches set the same text color, so only the background marks the selected row. A
        // position outside the list, such as -1, highlights nothing.
        if (checkItemPosition == position) {
            holder.mText?.setTextColor(context.resources.getColor(R.color.gray_33))
            holder.mText?.setBackgroundResource(R.drawable.check_bg)
        } else {
            holder.mText?.setTextColor(context.resources.getColor(R.color.gray_33))
            holder.mText?.setBackgroundResource(R.drawable.uncheck_bg)
        }
        return view
    }

    /**
     * Stored in the row's tag, so a recycled row reuses its TextView reference.
     */
    class ViewHolder {
        var mText: TextView? = null
    }
}
