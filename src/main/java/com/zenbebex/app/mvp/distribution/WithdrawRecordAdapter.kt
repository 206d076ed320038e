/*
 * Shows a WithdrawRecordResp's rows in a RecyclerView, one item_withdraw_record row per record
 * with title, time and status text. Both the item count and the binding read data.rows, so a null
 * list shows no items and a null row is left unbound.
 */
package com.zenbebex.app.mvp.distribution

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.zenbebex.app.R
import com.zenbebex.app.http.bean.WithdrawRecordResp

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The context may be null; it is passed to the inflater, and the status colors are skipped when it
 * is null.
 */
class WithdrawRecordAdapter(val data: WithdrawRecordResp, val context: Context?) : RecyclerView.Adapter<WithdrawRecordAdapter.VH>() {

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView
        val time: TextView
        val status: TextView

        init {
            this.title = itemView.findViewById(R.id.tv_withdraw_record_title)
            this.time = itemView.findViewById(R.id.tv_withdraw_record_time)
            this.status = itemView.findViewById(R.id.tv_withdraw_record_status)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH(LayoutInflater.from(context).inflate(R.layout.item_withdraw_record, parent, false))
    }

    override fun getItemCount(): Int {
        // A null rows list counts as zero items.
        return data.rows?.size ?: 0
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val withdrawRecord = data.rows?.get(position)

        withdrawRecord?.let {
            // The type picks the channel suffix, and the amount is formatted to two decimals, so
            // money 12.5 shows as "12.50"; only types 0, 1 and 2 set a title.
            when (withdrawRecord.type) {
                0 -> {
                    holder.title.text = "提现" + DecimalFormat("0.00").format(withdrawRecord.money) + "—银行卡"
                }
                1 -> {
                    holder.title.text = "提现" + DecimalFormat("0.00").format(withdrawRecord.money) + "—支付宝"
                }
                2 -> {
                    holder.title.text = "提现" + DecimalFormat("0.00").format(withdrawRecord.money) + "—微信"
                }
            }
            // Year/month/day, then two spaces, then 24-hour hour:minute.
            holder.time.text = SimpleDateFormat("yyyy/MM/dd  HH:mm", Locale.CHINA).format(withdrawRecord.date)
            holder.status.text = withdrawRecord.remark
            // A pay value of 2 colors the status salmon and any other value uses colorPrimary;
            // both branches do nothing when the context is null.
            if (withdrawRecord.pay != 2) {
                context?.let { ContextCompat.getColor(context, R.color.colorPrimary) }
                        ?.let { holder.status.setTextColor(it) }
            } else {
                context?.let { ContextCompat.getColor(context, R.color.salmon) }
                        ?.let { holder.status.setTextColor(it) }
            }
        }

    }
}
