/*
 * Binds each row of a MerchantServiceResp to an item_shop_service card showing a thumbnail, title,
 * formatted price and struck-through mprice. The adapter is the click listener of every inflated
 * item view. onBindViewHolder stores the row's id in the view's tag, and onClick reads that tag
 * back as an Int and forwards it to the listener given to setItemClickListener, so a row must be
 * bound before its click can be reported.
 */
package com.zenbebex.app.mvp.serviceList

import android.content.Context
import android.graphics.Paint
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zenbebex.app.R
import com.zenbebex.app.http.bean.MerchantServiceResp

import java.text.DecimalFormat

class MerchantServiceRecyclerAdapter(val data: MerchantServiceResp, val mContext: Context?) : android.support.v7.widget.RecyclerView.Adapter<MerchantServiceRecyclerAdapter.ViewHolder>(), android.view.View.OnClickListener {

    private var itemClickListener: OnItemClickListener? = null


    override fun onClick(v: View) {
        // With no listener set the click is dropped; the value passed is the bound row's id, not
        // its adapter position.
        itemClickListener?.onItemClick(v, v.tag as Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        //通过布局生成itemView
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_shop_service, parent, false)

        itemView.setOnClickListener(this)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        // A null rows list yields an empty list.
        return data.rows?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null entry skips binding, so a recycled holder keeps its previous contents and tag.
        data.rows?.get(position)?.let { bean ->
            holder.itemView.tag = bean.id
            // 加载商品头像
            Glide.with(holder.itemView).load(bean.thumb)
                    .apply(RequestOptions().placeholder(R.drawable.shop_header_default))
                    .into(holder.serviceImg)
            holder.serviceTitle.text = bean.title
            // The pattern always gives two decimals, e.g. 12.5 becomes "¥ 12.50".
            holder.price.text = "¥ " + DecimalFormat("0.00").format(bean.price)
            // Set on every bind, so a recycled view is always struck through.
            holder.mPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            // When mprice is null, the view's text is cleared.
            bean.mprice?.let {
                // Unlike price, mprice is shown as it stands, without the two-decimal format.
                holder.mPrice.text = "¥ " + it
            } ?: run { holder.mPrice.text = "" }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val serviceImg: ImageView = itemView.findViewById(R.id.iv_shop_service)
        val serviceTitle: TextView = itemView.findViewById(R.id.tv_shop_service_title)
        val price: TextView = itemView.findViewById(R.id.tv_shop_service_price)
        val mPrice: TextView = itemView.findViewById(R.id.tv_shop_service_mprice)
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }

    interface OnItemClickListener {
        /**
         * Receives the row id taken from the item view's tag.
         */
        fun onItemClick(view: View, carId: Int)
    }
}
