/*
 * Shows a list of used cars from one CarListBean in a RecyclerView, one inflated row per entry of
 * its rows list. Each row view is created with the adapter itself as its click handler. Binding
 * stores the car's id in the row's tag, and onClick reads that tag back and passes it to the
 * listener given to setItemClickListener. Price and mileage are divided by 10000 before display.
 */
package com.zenbebex.app.mvp.shop

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zenbebex.app.R
import com.zenbebex.app.http.bean.CarListBean
import java.text.DecimalFormat

class UsedCarShopRecyclerAdapter(val carListBean: CarListBean,val mContext: Context?) :
        RecyclerView.Adapter<UsedCarShopRecyclerAdapter.ViewHolder>(), View.OnClickListener {
    private var itemClickListener: OnItemClickListener? = null

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val carImg: ImageView = itemView.findViewById(R.id.iv_favor_used_car_carimag)
        val itemTitle: TextView = itemView.findViewById(R.id.tv_favor_used_car_title)
        val property: TextView = itemView.findViewById(R.id.tv_favor_used_car_property)
        val area: TextView = itemView.findViewById(R.id.tv_favor_used_car_area)
        val price: TextView = itemView.findViewById(R.id.tv_favor_used_car_price)
        val checkBox: CheckBox = itemView.findViewById(R.id.cb_favor_used_car)
    }


    override fun onClick(v: View) {
        // The tag holds the id written in onBindViewHolder, so clicks report the car id, not the
        // adapter position; with no listener set the click is dropped.
        itemClickListener?.onItemClick(v,v.tag as Int)
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, carId: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_shop_used_car_recycleview, parent, false).apply {
                    setOnClickListener(this@UsedCarShopRecyclerAdapter)
                })
    }

    override fun getItemCount(): Int {
        // A null rows list counts as an empty list.
        return if (carListBean.rows!=null)
            carListBean.rows!!.size
        else 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // mContext is used only for this size; when it is null, a raw 19 pixels is used instead.
        val textSize = mContext?.resources?.getDimensionPixelSize(R.dimen.sp_19) ?: 19
        val listBean = carListBean.rows?.get(position)
        listBean?.let {
            // Set on every bind because a recycled view would otherwise keep the previous car's
            // id.
            holder.itemView.tag = it.id
            Glide.with(holder.itemView)
                    .load(it.thumb)
                    .apply(RequestOptions().placeholder(R.drawable.shop_header_default))
                    .into(holder.carImg)
            holder.itemTitle.text = it.title
            // Mileage is divided by 10000 and shown with one decimal, so 125000 becomes "12.5";
            // the pattern requires no integer digit, so 5000 becomes ".5".
            holder.property.text = it.year+"/"+DecimalFormat(".0").format(it.mileage / 10000f)+"万公里"
            // For price 158000 the text is "¥ 15.80 万". The span starts at 2, after the symbol and
            // the space, and ends at 2 plus the number's length, so only "15.80" gets the larger
            // size.
            holder.price.text = SpannableString("¥ ${DecimalFormat(".00").format(it.price / 10000.toDouble())} 万").apply {
                setSpan(AbsoluteSizeSpan(textSize, false), 2, DecimalFormat(".00").format(it.price / 10000.toDouble()).length + 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            }
            // Keeps the part after the last comma, so "A,B,C" gives "C"; a value without a comma
            // is shown whole.
            holder.area.text = it.citynames?.substringAfterLast(",")
            // Visibility and checked state are both set on every bind so that recycled rows do not
            // carry another car's selection.
            holder.checkBox.visibility = if (it.isDeletable) View.VISIBLE else View.GONE
            holder.checkBox.isChecked = it.isChecked
        }
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }

}
