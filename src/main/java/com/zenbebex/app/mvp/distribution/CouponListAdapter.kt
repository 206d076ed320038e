/*
 * Binds each row of a shared CouponResp to a coupon list item. The adapter reads data.rows at bind
 * time instead of copying it, so the presenter replaces rows on the same object and then calls
 * notifyDataSetChanged. When rows is null the list shows nothing.
 */
package com.zenbebex.app.mvp.distribution

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zenbebex.app.R
import com.zenbebex.app.http.bean.CouponResp
import java.text.SimpleDateFormat
import java.util.Locale

class CouponListAdapter(val data: CouponResp) : RecyclerView.Adapter<CouponListAdapter.VH>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH(LayoutInflater.from(parent.context).inflate(R.layout.item_dist_coupon_recycleview, parent, false))
    }

    override fun getItemCount(): Int {
        return data.rows?.size ?: 0
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        data.rows?.get(position)?.let {
            // A caruse of 1 shows the used mark and its date, and any other value hides both. Both
            // branches set visibility because holders are recycled, so an earlier item's state
            // would otherwise remain.
            if (it.caruse == 1) {
                holder.bg.visibility = View.VISIBLE
                holder.time.visibility = View.VISIBLE
                // Formats as a four-digit year, then a two-digit month and day, joined by hyphens.
                holder.time.text = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(it.updateTime)
            } else {
                holder.bg.visibility = View.GONE
                holder.time.visibility = View.GONE
            }
            // The expiry line is set for every row, whether used or not.
            holder.expire.text = "截止日期：${SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(it.expireTime)}"
        }
    }

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val expire: TextView = itemView.findViewById(R.id.tv_dist_coupon_expire)
        val bg = itemView.findViewById<ImageView>(R.id.iv_dist_coupon_used)
        val time = itemView.findViewById<TextView>(R.id.tv_dist_coupon_used)
    }
}
