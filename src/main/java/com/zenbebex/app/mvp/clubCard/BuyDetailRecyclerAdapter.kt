/*
 * Lists the details of a single AllCardResp.RowsBean as numbered titles. The adapter takes one
 * card rather than a list, and that card's details drive both the item count and the binding.
 */
package com.zenbebex.app.mvp.clubCard

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.zenbebex.app.R
import com.zenbebex.app.http.bean.AllCardResp

class BuyDetailRecyclerAdapter(private val dataList: AllCardResp.RowsBean) :
    RecyclerView.Adapter<BuyDetailRecyclerAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_buy_detail_recycleview,
            parent,
            false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // A null details list counts as zero rows, so nothing is bound.
        return if(dataList.details != null) dataList.details!!.size else 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        dataList.details?.get(position)?.let {
            // Numbering is 1-based: position 0 shows "1、" followed by the title.
            holder.title.text = "${position+1}、${it.title}"
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.tv_buy_detail_title)
    }
}
