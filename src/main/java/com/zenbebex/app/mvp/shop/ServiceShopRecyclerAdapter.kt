/*
 * Shows the rows of a CarListBean as a list of shop service items, each with a Glide-loaded
 * thumbnail, a title, a two-decimal price and a struck-through mprice. The adapter is the click
 * listener for every row it inflates. onBindViewHolder stores each row's id in the item view's
 * tag, and onClick reads it back to call the listener given to setItemClickListener. Until a
 * listener is set, taps on a row do nothing.
 */
package com.zenbebex.app.mvp.shop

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
import com.zenbebex.app.http.bean.CarListBean

import java.text.DecimalFormat

class ServiceShopRecyclerAdapter(val carListBean: CarListBean, val mContext: Context?)
    : RecyclerView.Adapter<ServiceShopRecyclerAdapter.ViewHolder>(), View.OnClickListener {

    private var itemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(view: View, carId: Int)
    }

    // The item's tag holds the car id set in onBindViewHolder
    override fun onClick(v: View) {
        // The cast expects the Int id put into the tag by onBindViewHolder.
        itemClickListener?.onItemClick(v, v.tag as Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_shop_service, parent, false)
        // One shared listener (the adapter itself) serves every row, so the row is told apart only
        // by its tag.
        view.setOnClickListener(this)
        return ViewHolder(view)
    }

    /**
     * A null rows list gives an empty list rather than a crash.
     */
    override fun getItemCount(): Int = (carListBean.rows?.size) ?: (0)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // If the row at this position is null, nothing is bound, so a recycled view keeps its
        // earlier image, texts and tag.
        carListBean.rows?.get(position)?.let {
            holder.itemView.tag = it.id
            Glide.with(holder.itemView)
                    .load(it.thumb)
                    .apply(RequestOptions().placeholder(R.drawable.shop_header_default))
                    .into(holder.serviceImg)
            holder.serviceTitle.text = it.title
            // DecimalFormat("0.00") always shows two decimals, e.g. 12.5 becomes "¥ 12.50" and 3
            // becomes "¥ 3.00".
            holder.price.text = "¥ " + DecimalFormat("0.00").format(it.price)

            holder.mPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            // Unlike price, mprice is shown unformatted, and a null mprice leaves the text view
            // unchanged.
            it.mprice?.let { mprice ->
                holder.mPrice.text = "¥ $mprice"
            }

        }
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        this.itemClickListener = listener
    }

    /**
     * The four child views are looked up once per inflated row, not on every bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val serviceImg: ImageView = itemView.findViewById(R.id.iv_shop_service)
        val serviceTitle: TextView = itemView.findViewById(R.id.tv_shop_service_title)
        val price: TextView = itemView.findViewById(R.id.tv_shop_service_price)
        val mPrice: TextView = itemView.findViewById(R.id.tv_shop_service_mprice)

    }
}
