/*
 * Lists model names and reports which row was tapped. onBindViewHolder stores each row's position
 * in its view's tag. One shared click handler, set in onCreateViewHolder, reads that tag and
 * passes the view and index to the listener given through setItemClickListener.
 */
package com.zenbebex.app.mvp.evaluate

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.zenbebex.app.R
import com.zenbebex.app.http.bean.VinCodeBean

class EvaluateBottomRecyclerAdapter(val data:List<VinCodeBean.ModelInfoBean>) : RecyclerView.Adapter<EvaluateBottomRecyclerAdapter.ViewHolder>(), View.OnClickListener {
    override fun onClick(v: View) {
        // With no listener set, the click is ignored; the index is the position from the row's
        // most recent bind.
        itemClickListener?.onItemClick(v,v.tag as Int)
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }

    private var itemClickListener: OnItemClickListener? = null
    interface OnItemClickListener {
        fun onItemClick(view: View,index:Int)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val content: TextView = itemView.findViewById(R.id.tv_evaluate_bottom_item)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_evaluate_botttom, parent, false)
        view.setOnClickListener(this)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.content.text = data[position].model_name
        holder.itemView.tag = position
    }
}
