/*
 * Supplies price labels to a list view and highlights at most one of them. setCheckItem stores the
 * chosen position and redraws the rows; getView reuses rows through a holder kept in the view tag
 * and picks the checked or unchecked background by comparing positions.
 */
package com.zenbebex.app.mvp.rent

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.zenbebex.app.R

class RentPriceAdapter(private val context: Context, private val list: List<String>) : BaseAdapter() {

    /**
     * -1 matches no row, so nothing is highlighted until setCheckItem is called.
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

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val holder: ViewHolder
        if (convertView != null) {
            view = convertView
            // Recycled rows already carry their holder in the tag, so findViewById runs only once
            // per inflated row.
            holder = convertView.tag as ViewHolder
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_rent_car_price, null)!!
            holder = ViewHolder()
            holder.mText = view.findViewById(R.id.text)
            view.tag = holder
        }
        holder.mText?.text = list[position]
        // Both branches set the background, so a recycled row that was highlighted cannot keep the
        // check background.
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
