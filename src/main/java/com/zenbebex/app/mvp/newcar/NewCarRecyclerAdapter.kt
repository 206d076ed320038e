/*
 * Binds a car list to RecyclerView rows, showing each car's image, title, price in ten-thousands,
 * down payment, struck-through guide price and up to three activity labels. The adapter is itself
 * the click listener for every row. onBindViewHolder stores the car's id in the row view's tag,
 * and onClick reads that tag back and passes it to the listener registered through
 * setItemClickListener. The row count and contents come straight from carListBean.rows, so a null
 * list shows no rows.
 */
package com.zenbebex.app.mvp.newcar

import android.content.Context
import android.graphics.Paint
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
import com.zenbebex.app.util.CommonUtil

class NewCarRecyclerAdapter(val carListBean: CarListBean, val mContext: Context?) : RecyclerView.Adapter<NewCarRecyclerAdapter.ViewHolder>(), View.OnClickListener {
    private var itemClickListener: OnItemClickListener? = null

    /**
     * The tag cast assumes onBindViewHolder has already stored an Int id on this view; when no
     * listener is set, clicks are silently dropped.
     */
    override fun onClick(v: View) {
        if (itemClickListener != null) {
            itemClickListener!!.onItemClick(v, v.tag as Int)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_new_car_recycleview, parent, false)
        // One adapter instance handles clicks for all rows, and only the view's tag tells the rows
        // apart.
        view.setOnClickListener(this)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val carImg: ImageView = itemView.findViewById(R.id.iv_new_car_carimag)
        val itemTitle: TextView = itemView.findViewById(R.id.tv_new_car_title)
        val price: TextView = itemView.findViewById(R.id.tv_new_car_price)
        val guidePrice: TextView = itemView.findViewById(R.id.tv_new_car_guide_price)
        val act1: TextView = itemView.findViewById(R.id.tv_new_car_act1)
        val act2: TextView = itemView.findViewById(R.id.tv_new_car_act2)
        val act3: TextView = itemView.findViewById(R.id.tv_new_car_act3)
        val downPay: TextView = itemView.findViewById(R.id.tv_new_car_downpay)
    }

    override fun getItemCount(): Int {
        return carListBean.rows?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // This is the pixel size for the enlarged number in the price and down-payment lines; it
        // falls back to 16 px when no context was given.
        val textSize = mContext?.resources?.getDimensionPixelSize(R.dimen.sp_17) ?: 16
        carListBean.rows?.get(position)?.let { item ->
            holder.itemView.tag = item.id
            val options = RequestOptions().placeholder(R.drawable.shop_header_default)
            Glide.with(holder.itemView).load(item.thumb).apply(options).into(holder.carImg)
            holder.itemTitle.text = item.title
            // The number starts at index 2, after "¥" and a space; if the formatted amount were
            // "12.50", the span would cover indices 2 to 7 and enlarge only the digits.
            val spannable = SpannableString("¥ ${CommonUtil.toDecimal2(item.price / 10000)} 万")
            spannable.setSpan(AbsoluteSizeSpan(textSize, false), 2, CommonUtil.toDecimal2(item.price / 10000).length + 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            holder.price.text = spannable
            // An exact zero gets a fixed text in "元" instead of a formatted amount in
            // ten-thousands.
            if (item.payment == 0.0) {
                val spannable = SpannableString("首付 0 元")
                // In "首付 0 元" the digit sits at index 3, after two characters and a space, so the
                // span from 3 to 4 covers just that digit.
                spannable.setSpan(AbsoluteSizeSpan(textSize, false), 3, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                holder.downPay.text = spannable
            } else {
                val spannable = SpannableString("首付 ${CommonUtil.toDecimal2(item.payment / 10000.0)} 万")
                // This uses the same layout as the zero case: the amount begins at index 3 and
                // runs for the length of the formatted string.
                spannable.setSpan(AbsoluteSizeSpan(textSize, false), 3, CommonUtil.toDecimal2(item.payment / 10000.0).length + 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                holder.downPay.text = spannable
            }
            try {
                // Assigning the flags replaces the paint's other flags rather than adding
                // strike-through to them.
                holder.guidePrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                item.mprice?.let {
                    // The guide price is formatted as given, without the division by 10000 applied
                    // to price and payment; a null mprice leaves whatever text the recycled row
                    // already had.
                    holder.guidePrice.text = "指导价:" + CommonUtil.toDecimal2(it.toDouble()) + "万"
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        try {
            // The labels arrive as one comma-separated string; only the first three pieces are
            // shown, and any further ones are ignored.
            val actsList: List<String>? = carListBean.rows?.get(position)?.acts?.split(",")?.toList()
            // A recycled row must not keep another car's labels.
            listOf(holder.act1, holder.act2, holder.act3).forEach { it.visibility = View.GONE }
            actsList?.forEachIndexed { index, s ->
                when (index) {
                    0 -> {
                        holder.act1.visibility = View.VISIBLE
                        holder.act1.text = s
                    }
                    1 -> {
                        holder.act2.visibility = View.VISIBLE
                        holder.act2.text = s
                    }
                    2 -> {
                        holder.act3.visibility = View.VISIBLE
                        holder.act3.text = s
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        this.itemClickListener = listener
    }

    interface OnItemClickListener {
        /**
         * carId is the row's item.id, as stored in the view tag.
         */
        fun onItemClick(view: View, carId: Int)
    }
}
