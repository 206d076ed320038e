/*
 * Shows each club card as an image loaded with Glide and reports a tap on a row together with the
 * card bound to it. One adapter-wide click handler serves every row, and the row's card travels
 * through the item view's tag, which is set at bind time.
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
import com.zenbebex.app.http.bean.MyClubCardResp

class MyCardListRecyclerAdapter(private val dataList: MyClubCardResp) : RecyclerView.Adapter<MyCardListRecyclerAdapter.ViewHolder>(), View.OnClickListener {
    private var listen: OnClickListen? = null
    /**
     * Nothing is reported until setItemClickListen is called; the cast assumes the view was bound
     * with a non-null row.
     */
    override fun onClick(v: View) {
        listen?.onClick(v, v.tag as MyClubCardResp.RowsBean)
    }

    interface OnClickListen {
        fun onClick(v: View, data: MyClubCardResp.RowsBean)
    }

    fun setItemClickListen(listen: OnClickListen) {
        this.listen = listen
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_my_card_recycleview, parent, false)
        // Set once per created view, so recycled views keep the handler and only their tag
        // changes.
        view.setOnClickListener(this)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = dataList.rows?.size ?: 0

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        dataList.rows?.let {
            val data = it[position]
            data?.let {
                holder.itemView.tag = it
                // The placeholder is shown while the image loads.
                Glide.with(holder.itemView)
                        .load(it.img)
                        .apply(RequestOptions().placeholder(R.drawable.shop_header_default))
                        .into(holder.cardImg)
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardImg: ImageView = itemView.findViewById(R.id.iv_my_card_item)
    }
}
