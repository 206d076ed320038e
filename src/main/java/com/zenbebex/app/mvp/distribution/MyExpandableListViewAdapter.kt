/*
 * Feeds an expandable list with one header row per string in groupString and, under each header,
 * rows built from the matching list in childString, each row showing a phone number and a
 * formatted date. Both view methods inflate a layout on first use and keep a holder in the view's
 * tag. On reuse they read the holder back from the tag and rebind it. Groups past the end of
 * childString show no children.
 */
package com.zenbebex.app.mvp.distribution

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView

import com.zenbebex.app.R
import com.zenbebex.app.http.bean.TeamResp

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * groupString and childString are matched by index, so childString[i] holds the users shown under
 * group i, and both are read directly on every call.
 */
class MyExpandableListViewAdapter(val mContext: Context, val groupString: Array<String>, val childString: ArrayList<List<TeamResp.UserBean>>) : BaseExpandableListAdapter() {
    class GroupViewHolder(view: View) {
        val tvTitle: TextView = view.findViewById(R.id.tv_team_title)
    }
    class ChiledViewHolder(view: View) {
        val phone: TextView = view.findViewById(R.id.tv_team_phone)
        val date: TextView = view.findViewById(R.id.tv_team_date)
    }


    override fun getGroup(groupPosition: Int): Any {
        return groupString[groupPosition]
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View? {
        if (convertView == null) {
            val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_team_title, parent, false)
            GroupViewHolder(view).tvTitle.text = groupString[groupPosition]
            view.tag = GroupViewHolder(view)
            return view
        } else {
            (convertView.tag as GroupViewHolder).tvTitle.text = groupString[groupPosition]

        }
        return convertView
    }

    /**
     * The guard lets childString be shorter than groupString: with three titles and two child
     * lists, group 2 reports 0 children and so is never asked for child views.
     */
    override fun getChildrenCount(groupPosition: Int): Int {
        if (groupPosition >= childString.size) {
            return 0
        }
        return childString[groupPosition].size
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return childString[groupPosition][childPosition]
    }

    override fun getGroupCount(): Int {
        return groupString.size
    }

    /**
     * Ids are plain positions within the group, and hasStableIds below reports them as stable.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
        if (convertView == null) {
            val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_team_content, parent, false)
            val holder = ChiledViewHolder(view)
            // Only group 0 shows the full phone; every other group replaces indices 3 through 6,
            // so 12345678901 becomes 123****8901, which needs a phone of at least seven
            // characters.
            if (groupPosition==0) {
                holder.phone.text = childString[groupPosition][childPosition].phone
            } else {
                holder.phone.text = childString[groupPosition][childPosition].phone?.replaceRange(3..6, "****")
            }
            // The pattern prints year/month/day followed by a fixed Chinese suffix, and a new
            // formatter is built on each bind.
            holder.date.text = SimpleDateFormat("yyyy/MM/dd 加入", Locale.CHINA).format(childString[groupPosition][childPosition].regDate)
            view.tag = ChiledViewHolder(view)
            return view
        } else {
            // Reused views take their holder from the tag and rebind both fields with the same
            // rules as a fresh view, so a recycled row does not keep an earlier user's phone or
            // date.
            if (groupPosition==0) {
                (convertView.tag as ChiledViewHolder).phone.text = childString[groupPosition][childPosition].phone
            } else {
                (convertView.tag as ChiledViewHolder).phone.text = childString[groupPosition][childPosition].phone?.replaceRange(3..6, "****")
            }
            (convertView.tag as ChiledViewHolder).date.text = SimpleDateFormat("yyyy/MM/dd 加入", Locale.CHINA).format(childString[groupPosition][childPosition].regDate)
        }
        return convertView
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    /**
     * Child rows cannot be selected, so tapping a user row starts no child click handling.
     */
    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return false
    }

}
