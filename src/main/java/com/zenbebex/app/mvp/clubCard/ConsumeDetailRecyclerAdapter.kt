/*
 * Binds a list of consumption records to rows that show each record's title, then its time and
 * department. The row count follows the response's rows list, and a null list counts as zero rows.
 */
package com.zenbebex.app.mvp.clubCard

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenbebex.app.R
import com.zenbebex.app.http.bean.ConsumeDetailResp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ConsumeDetailRecyclerAdapter(private val dataList: ConsumeDetailResp) : RecyclerView.Adapter<ConsumeDetailRecyclerAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_consume_detail_recycleview, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = dataList.rows?.size ?: 0

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        dataList.rows?.let {
            val data = it[position]
            // Null entries are skipped, so that row's views are left as they were.
            data?.let {
                holder.title.text = it.title
                // overtime is read as epoch milliseconds and printed in the device's default time
                // zone, giving a 19-character timestamp, then three spaces, then deptname.
                holder.content.text = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date(it.overtime)) + "   " + it.deptname
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.tv_consume_detail_title)
        val content: TextView = itemView.findViewById(R.id.tv_consume_detail_content)
    }
}
