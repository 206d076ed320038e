/*
 * Lists the rows of one CouponResp in a RecyclerView, each showing its expiry date after a fixed
 * Chinese label.
 */
package com.zenbebex.app.mvp.distribution

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.zenbebex.app.R
import com.zenbebex.app.http.bean.CouponResp

import java.text.SimpleDateFormat
import java.util.Locale

class ShareListAdapter(val data: CouponResp) : RecyclerView.Adapter<ShareListAdapter.VH>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_dist_share_recycleview, parent, false)
        return VH(v)
    }

    override fun getItemCount(): Int {
        // A null rows list counts as empty, so the list shows nothing rather than failing.
        return data.rows?.size ?: 0
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        // Binds only when rows and the row at this position are both non-null, formatting
        // expireTime as year-month-day.
        data.rows?.get(position)?.let { holder.expire.text = "截止日期：" + SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(it.expireTime) }
    }

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val expire: TextView = itemView.findViewById(R.id.tv_dist_share_expire)
    }
}
