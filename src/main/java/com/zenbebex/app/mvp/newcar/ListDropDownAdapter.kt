/*
 * Supplies a list of strings to a list-style view through BaseAdapter. It highlights the checked
 * row with the primary text colour and a separate background. setCheckItem stores the index and
 * triggers a redraw through notifyDataSetChanged. getView then recycles rows through a ViewHolder
 * kept in the view's tag, and fillValue styles each row against the checked index.
 */
package com.zenbebex.app.mvp.newcar

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.zenbebex.app.R

class ListDropDownAdapter(private val context: Context?, private val list: List<String>) :
    BaseAdapter() {

    /**
     * 0 checks the first row by default; -1 makes fillValue skip all styling.
     */
    private var checkItemPosition = 0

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
            holder = convertView.tag as ViewHolder
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_default_drop_down, null)
            holder = ViewHolder(view)
            view.tag = holder
        }
        fillValue(position, holder)
        return view
    }

    private fun fillValue(position: Int, viewHolder: ViewHolder) {
        viewHolder.mText.text = list[position]
        if (checkItemPosition != -1) {
            if (checkItemPosition == position) {
                // context!! throws if the adapter was built with a null context, but only when
                // styling runs, that is, when the checked index isn't -1.
                viewHolder.mText.setTextColor(context!!.resources.getColor(R.color.colorPrimary))
                viewHolder.mText.setBackgroundResource(R.color.check_bg)
            } else {
                viewHolder.mText.setTextColor(context!!.resources.getColor(R.color.drop_down_unselected))
                // Resets to white, because a recycled view may still carry the checked background
                // from another position.
                viewHolder.mText.setBackgroundResource(R.color.white)
            }
        }
    }

    class ViewHolder(view: View) {
        var mText: TextView = view.findViewById(R.id.text)
    }

}
