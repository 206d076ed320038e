/*
 * Shows each row of a shared search response by its name and passes taps on a row to one optional
 * listener. Rows are read at count and bind time, so the owner can replace them and notify to
 * refresh the list.
 */
package com.zenbebex.app.mvp.search

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenbebex.app.R
import com.zenbebex.app.http.bean.MerchantSearchResp

class SearchListAdapter(val data: MerchantSearchResp) : RecyclerView.Adapter<SearchListAdapter.VH>() {
    var listener: OnItemClickListener? = null

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.listener = onItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_search_service_recycleview, parent, false))
    }

    /**
     * Null rows count as zero items, which is how clearing the search empties the list.
     */
    override fun getItemCount(): Int = data.rows?.size ?: 0

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.name.text = data.rows?.get(position)?.name
        // The row is looked up when tapped; with no listener set, taps do nothing.
        holder.itemView.setOnClickListener { view ->
            listener?.onClick(view, data.rows?.get(position)!!)
        }
    }


    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val name = view.findViewById<TextView>(R.id.tv_search_service_name)
    }

    interface OnItemClickListener {
        fun onClick(view: View, bean: MerchantSearchResp.RowsBean)
    }
}
