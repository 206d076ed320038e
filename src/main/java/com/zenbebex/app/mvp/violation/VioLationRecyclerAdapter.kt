/*
 * Fills one row per violation record from violationBean.records, writing its code, time, address
 * and reason, and its score and fine with unit suffixes.
 */
package com.zenbebex.app.mvp.violation

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.zenbebex.app.R
import com.zenbebex.app.http.bean.ViolationBean

class VioLationRecyclerAdapter(val violationBean: ViolationBean) : RecyclerView.Adapter<VioLationRecyclerAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_violation_detail,parent,false)
        return ViewHolder(inflate)
    }

    override fun getItemCount(): Int {
        return violationBean.records?.size ?: 0
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // The !! does not fire during normal binding, because getItemCount returns 0 when records
        // is null, so no row is bound.
        val model = violationBean.records!![position]
        viewHolder.id.text=model.code
        viewHolder.time.text=model.time
        viewHolder.location.text=model.address
        // Values are shown as they are, with a unit appended: score 3 becomes "3分" and amount 200
        // becomes "200元".
        viewHolder.score.text="${model.score}分"
        viewHolder.money.text="${model.amount}元"
        viewHolder.detail.text=model.reason
    }
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * These fields have no !!, so a missing view id leaves a field null, and the failure shows
         * up only when onBindViewHolder sets its text.
         */
        val id = itemView.findViewById<TextView>(R.id.ID_content)
        val time = itemView.findViewById<TextView>(R.id.time_content)
        val location = itemView.findViewById<TextView>(R.id.location_content)
        val score = itemView.findViewById<TextView>(R.id.score_content)
        val money = itemView.findViewById<TextView>(R.id.money_content)
        val detail = itemView.findViewById<TextView>(R.id.detail_content)
    }
}
