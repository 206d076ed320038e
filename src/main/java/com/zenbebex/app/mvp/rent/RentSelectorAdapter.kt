/*
 * Feeds a ListView-style widget from a list of (Int, String) pairs and shows only each pair's
 * string in a one-TextView row. Rows are reused: a new view stores its VH in its tag, and a
 * recycled convertView hands that VH back, so the TextView is looked up once per inflated row.
 */
package com.zenbebex.app.mvp.rent

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.zenbebex.app.R

class RentSelectorAdapter(val data: ArrayList<Pair<Int, String>>): BaseAdapter() {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        val view: View
        val vh: RentSelectorAdapter.VH
        if(convertView != null) {
            view = convertView
            vh = convertView.tag as RentSelectorAdapter.VH
        }else {
            view = LayoutInflater.from(parent.context).inflate(R.layout.item_rent_car_list_selector, parent, false)
            vh =  RentSelectorAdapter.VH(view)
            view.tag = vh
        }
        vh.textView.text = data[position].second

        return view
    }

    override fun getItem(position: Int): Any {
        // Returns the whole pair, so the Int half of a chosen entry is reachable through getItem.
        return data[position]
    }

    override fun getCount(): Int {
        return data.size
    }

    override fun getItemId(position: Int): Long {
        // The id is just the position and does not follow the pair's Int.
        return position.toLong()
    }

    class VH(val view: View) {
        val textView = view.findViewById<TextView>(R.id.tv_rent_car_list_name)
    }
}
