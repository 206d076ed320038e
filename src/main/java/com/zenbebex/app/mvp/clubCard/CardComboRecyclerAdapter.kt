/*
 * Lists the details of one MyClubCardResp.RowsBean, each row showing a numbered title and a line
 * with total and used counts. The used count is drawn in a fixed colour. The card's details list
 * supplies both the row count and the data for each row.
 */
package com.zenbebex.app.mvp.clubCard

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.zenbebex.app.R
import com.zenbebex.app.http.bean.MyClubCardResp

class CardComboRecyclerAdapter(private val dataList: MyClubCardResp.RowsBean) :
    RecyclerView.Adapter<CardComboRecyclerAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_card_combo_recycleview,
            parent,
            false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // A null details list gives zero rows.
        return if(dataList.details != null) dataList.details!!.size else 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        dataList.details?.get(position)?.let {
            holder.title.text = "${position+1}、${it.title}"
            // Example: qty 10 and use 3 give "总数 10    已用 3", which is 15 characters, so the span
            // below covers only index 14, the digit 3.
            var content = "总数 ${it.qty}    已用 ${it.use}"
            // Highlight the used count at the end of the text
            holder.content.text = SpannableString(content).apply {
                // The range is counted back from the end and relies on use being the last text in
                // content; anything appended after it would shift the colour onto the wrong
                // characters.
                setSpan(ForegroundColorSpan(Color.parseColor("#FF9600")),
                    content.length - it.use.toString().length,
                    content.length,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.tv_combo_detail_title)
        val content: TextView = itemView.findViewById(R.id.tv_combo_detail_content)
    }
}
