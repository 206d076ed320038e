/*
 * Feeds article titles and intros into a list adapter that loops: with more than two articles the
 * count is Integer.MAX_VALUE and every position is wrapped by the list size, so scrolling never
 * reaches an end. Each view keeps its VH in the tag, so recycled views skip the findViewById
 * calls.
 */
package com.zenbebex.app.mvp.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.zenbebex.app.R
import com.zenbebex.app.http.bean.HomeBean

class ArticleAdapter(val mContext: Context, private val mData: List<HomeBean.ArticlesBean>) : BaseAdapter() {

    override fun getCount(): Int {
        // With three articles, position 7 maps to 7 % 3 = 1; with two or fewer the list is finite,
        // and an empty list gives zero.
        return if (mData.size > 2) Integer.MAX_VALUE else mData.size
    }

    override fun getItem(position: Int): Any {
        return mData[position % mData.size]
    }

    override fun getItemId(position: Int): Long {
        // The id is the wrapped index, so positions 1 and 4 of a three-item list share an id.
        return (position % mData.size).toLong()
    }

    override fun getView(position: Int, view: View?, parent: ViewGroup?): View {
        // A recycled view already carries the VH stored in its tag, so only the texts are rebound.
        if (null != view) {
            val vh = view.tag as VH
            vh.title.text = mData[position % mData.size].title
            vh.content.text = mData[position % mData.size].intr
            return view
        } else {
            val v = LayoutInflater.from(mContext).inflate(R.layout.item_homepage_article, parent, false)
            val h = VH(v)
            h.title.text = mData[position % mData.size].title
            h.content.text = mData[position % mData.size].intr
            v.tag = h
            return v
        }
    }

    class VH(view: View) {
        val title: TextView = view.findViewById(R.id.title)
        val content: TextView = view.findViewById(R.id.content)
    }
}
