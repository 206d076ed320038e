/*
 * Shows a car list as RecyclerView rows and reports taps on them. Each row view inflated in
 * onCreateViewHolder gets this adapter as its click listener; onBindViewHolder stores the row's id
 * in the view tag, and onClick reads that tag back and passes it to the listener set through
 * setItemClickListener. Row count and content come from carListBean.rows, and prices and mileage
 * are shown in units of ten thousand.
 */
package com.zenbebex.app.mvp.usedcar

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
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

class UsedCarRecyclerAdapter(val carListBean: CarListBean, val mContext: Context?) :
        RecyclerView.Adapter<UsedCarRecyclerAdapter.ViewHolder>(),View.OnClickListener {

    override fun onClick(v: View) {
        // The tag is the Int id written in onBindViewHolder; with no listener set, the tap is
        // ignored.
        itemClickListener?.onItemClick(v, v.tag as Int)
    }
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val carImg = itemView.findViewById<ImageView>(R.id.iv_used_car_carimag)!!
        val itemTitle = itemView.findViewById<TextView>(R.id.tv_used_car_title)!!
        val property = itemView.findViewById<TextView>(R.id.tv_used_car_property)!!
        val area = itemView.findViewById<TextView>(R.id.tv_used_car_area)!!
        val price = itemView.findViewById<TextView>(R.id.tv_used_car_price)!!
    }

    private var itemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(view: View, carId: Int)

    }

    fun setItemClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate: View = LayoutInflater.from(parent.context).inflate(R.layout.item_used_car_recycleview,parent,false)
        inflate.setOnClickListener(this)
        return ViewHolder(inflate)
    }

    override fun getItemCount(): Int {
        return carListBean.rows?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getDimensionPixelSize returns pixels, and the span below passes false for dip, so the
        // size is in pixels; without a context it is 19 pixels.
        val sizeSp=mContext?.resources?.getDimensionPixelSize(R.dimen.sp_19) ?: 19
        val model = carListBean.rows?.get(position) ?: return
        holder.itemView.tag = model.id
        Glide.with(holder.itemView)
                .load(model.thumb)
                .apply(RequestOptions().placeholder(R.drawable.shop_header_default))
                .into(holder.carImg)
        holder.itemTitle.text = model.title
        // Keeps only the text after the last comma, e.g. "a,b,c" gives "c"; with no comma the
        // whole string stays.
        holder.area.text=model.citynames?.substringAfterLast(",")
        holder.property.text="${model.year}/${DecimalFormat(".0").format(model.mileage/10000F)}万公里"
        val string=SpannableString("¥ ${DecimalFormat(".00").format(model.price/10000F)} 万")
        // Enlarges only the number: for price 123456 the text is "¥ 12.35 万", and the span runs
        // from index 2, just after "¥ ", to 2 + 5 = 7.
        string.setSpan(AbsoluteSizeSpan(sizeSp,false), 2,
                DecimalFormat(".00").format(model.price/10000F).length+2,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        holder.price.text=string
    }
}
