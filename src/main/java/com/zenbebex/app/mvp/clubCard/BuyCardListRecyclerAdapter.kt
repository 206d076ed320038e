/*
 * Binds each row of a shared AllCardResp to an item that shows its card image, loaded by Glide
 * with a placeholder while loading. The adapter is itself the click listener of every item view:
 * onBindViewHolder stores the row in the view's tag, and onClick reads it back and forwards view
 * and row to the listener set through setItemClickListen.
 */
package com.zenbebex.app.mvp.clubCard

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zenbebex.app.R
import com.zenbebex.app.http.bean.AllCardResp

class BuyCardListRecyclerAdapter(private val dataList: AllCardResp) :
       RecyclerView.Adapter<BuyCardListRecyclerAdapter.ViewHolder>(), View.OnClickListener {

    private var listen: OnClickListen? = null
    override fun onClick(v: View) {
        // The tag holds the row from this view's latest bind; with no listener set, clicks are
        // dropped.
        listen?.onClick(v, v.tag as AllCardResp.RowsBean)
    }

    fun setItemClickListen(listen: OnClickListen) {
        this.listen = listen
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.item_my_card_recycleview, parent, false)
        root.setOnClickListener(this)
        return ViewHolder(root)
    }

    /**
     * A null rows list counts as empty, so nothing shows until the presenter fills rows in.
     */
    override fun getItemCount(): Int = dataList.rows?.size ?: 0

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        dataList.rows?.let {
            it[position]?.apply {
                holder.itemView.tag = this
                Glide.with(holder.itemView).load(this.img).apply(RequestOptions().placeholder(R.drawable.shop_header_default)).into(holder.cardImg)
            }
        }
    }

    interface OnClickListen {
        fun onClick(v: View, data: AllCardResp.RowsBean)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardImg: ImageView = itemView.findViewById(R.id.iv_my_card_item)
    }

}
