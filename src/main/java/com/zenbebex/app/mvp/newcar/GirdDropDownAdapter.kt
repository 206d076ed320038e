/*
 * Supplies a list of strings to a list-style view through BaseAdapter and marks one row as
 * checked. setCheckItem stores the checked index and calls notifyDataSetChanged so that getView
 * runs again for the visible rows. getView reuses convertView through a ViewHolder kept in the
 * view's tag, and fillValue styles each row by comparing its position with the checked index.
 */
package com.zenbebex.app.mvp.newcar

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.zenbebex.app.R

class GirdDropDownAdapter(private val context: Context, private val list: List<String>) :
    BaseAdapter() {
    class ViewHolder(view: View) {
        var mText: TextView = view.findViewById(R.id.text)
    }

    /**
     * Starts at 0, so the first row shows as checked until setCheckItem is called; -1 makes
     * fillValue skip all styling.
     */
    private var checkItemPosition = 0


    fun setCheckItem(position: Int) {
        checkItemPosition = position
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return list.size
    }

    /**
     * Always null, so a row's text can be read only from list.
     */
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
            // The tag holds the ViewHolder stored when this view was first inflated.
            holder = convertView.tag as ViewHolder
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_list_drop_down, null)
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
                viewHolder.mText.setTextColor(
                    context.resources.getColor(
                        R.color.colorPrimary
                    )
                )
                // Puts the check drawable at the end of the text; the else branch clears it,
                // because a reused view may still show the mark from an earlier position.
                viewHolder.mText.setCompoundDrawablesWithIntrinsicBounds(
                    null, null,
                    context.resources.getDrawable(R.drawable.check), null
                )
            } else {
                viewHolder.mText.setTextColor(context.resources.getColor(R.color.drop_down_unselected))
                viewHolder.mText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }
        }
    }

}
