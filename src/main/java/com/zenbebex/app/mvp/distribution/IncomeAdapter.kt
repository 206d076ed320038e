/*
 * Binds the rows of a shared income response to list items that show a remark, a timestamp and a
 * signed increase. The adapter keeps the response object itself, so rows its owner reassigns
 * appear after notifyDataSetChanged, and null rows count as zero items.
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

class IncomeAdapter(val data: IncomeAndExpendListResp) : RecyclerView.Adapter<IncomeAdapter.ViewHolder>() {
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView
        val time: TextView
        val increase: TextView

        init {
            title = view.findViewById(R.id.tv_income_title)
            time = view.findViewById(R.id.tv_income_time)
            increase = view.findViewById(R.id.tv_income_increase)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IncomeAdapter.ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_income_recycleview, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.rows?.size ?: 0
    }

    override fun onBindViewHolder(holder: IncomeAdapter.ViewHolder, position: Int) {
        // A null entry leaves the recycled holder showing whatever it last bound.
        val item = data.rows?.get(position)
        if (item != null) {
            holder.title.text = item.remark
            // A new formatter is built on each bind and gives a 24-hour timestamp down to the
            // second.
            holder.time.text = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                    .format(item.date)
            // A plus sign is always added, so an increase of 5 shows as +5.
            holder.increase.text = "+${item.increase}"
        }
    }

}
