/*
 * Renders the expense rows of an IncomeAndExpendListResp in a RecyclerView, inflating one
 * item_expend_recycleview layout per row. It reads data.rows on every call, so the row count and
 * contents follow that list, and a null list shows no rows.
 */
package com.zenbebex.app.mvp.distribution

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenbebex.app.R
import com.zenbebex.app.http.bean.IncomeAndExpendListResp
import java.text.SimpleDateFormat
import java.util.Locale

class ExpendAdapter(val data: IncomeAndExpendListResp) : RecyclerView.Adapter<ExpendAdapter.ViewHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_expend_recycleview, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = data.rows?.size ?: 0

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        data.rows?.let {
            val item = it[position]
            // A null entry returns early and leaves the recycled holder's previous texts in place.
            item ?: return
            holder.title.text = item.remark
            // Times are printed with a 24-hour year-month-day pattern, and a new formatter is
            // built on each bind.
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
            holder.time.text = sdf.format(item.date)
            // The amount is shown with a leading minus sign, so a value that prints as 5 shows as
            // -5.
            holder.decrease.text = "-${item.decrease}"
        }
    }

    /**
     * The three views are looked up once per holder and reused on every bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title = itemView.findViewById<TextView>(R.id.tv_expend_title)
        val time = itemView.findViewById<TextView>(R.id.tv_expend_time)
        val decrease = itemView.findViewById<TextView>(R.id.tv_expend_decrease)
    }
}
