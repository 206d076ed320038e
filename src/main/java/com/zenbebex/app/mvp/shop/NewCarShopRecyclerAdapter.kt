/*
 * Binds a list of new cars to rows showing a thumbnail, title, price, down payment, a
 * struck-through guide price and up to three offer labels. The price, down payment and guide price
 * are divided by 10000 before display, and the number part of the price and down payment is
 * enlarged with a size span. Each row's view holds the car's id as its tag. The adapter is the
 * click listener for every row and turns a tap into a callback that receives that id.
 */
package com.zenbebex.app.mvp.shop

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

class NewCarShopRecyclerAdapter(carListBean: CarListBean, context: Context?) : RecyclerView.Adapter<NewCarShopRecyclerAdapter.ViewHolder>(), View.OnClickListener{
    val carListBean : CarListBean = carListBean
    val mContext = context
    /**
     * Stays null until setItemClickListener is called; taps before then are ignored.
     */
    private var itemClickListener: NewCarShopRecyclerAdapter.OnItemClickListener? = null
    override fun onClick(v: View) {
        if (itemClickListener != null) {
            // The tag is the car id set in onBindViewHolder, so the callback gets the id, not the
            // adapter position.
            itemClickListener!!.onItemClick(v, v.tag as Int)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_shop_new_car_recycleview, parent,false)
        // One adapter instance serves as the listener for every inflated row.
        view.setOnClickListener(this)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // A null rows list shows an empty list instead of failing.
        return if (carListBean.rows!=null) carListBean.rows!!.size else 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Falls back to 24 pixels when the adapter was built with a null context.
        val textSize = mContext?.resources?.getDimensionPixelSize(R.dimen.sp_17) ?: 24
        // A null row at this position skips all of this binding, including the tag used by clicks.
        carListBean.rows?.get(position)?.apply {
            holder.itemView.tag = id
            Glide.with(holder.itemView).load(thumb).apply(RequestOptions().placeholder(R.drawable.shop_header_default)).into(holder.carImg)
            holder.itemTitle.text = title

            val s1  = "¥ ${CommonUtil.toDecimal2( price / 10000)} 万"
            val ssb = SpannableString(s1)
            // The span starts at index 2, just past "¥ ", and covers as many characters as the
            // formatted number has, so only the amount is enlarged and the unit is not.
            ssb.setSpan(AbsoluteSizeSpan(textSize, false), 2, CommonUtil.toDecimal2(price / 10000).length + 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            holder.price.text = ssb
            // Only an exact 0.0 takes this branch; it shows a fixed text and enlarges the single
            // "0" at index 3.
            if (payment == 0.0) {
                val t = "首付 0 元"
                val sst = SpannableString(t)
                sst.setSpan(AbsoluteSizeSpan(textSize, false), 3, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                holder.downPay.text = sst
            } else {
                     val t = "首付 ${CommonUtil.toDecimal2( payment / 10000)} 万"
                     val sst = SpannableString(t)
                     // Index 3 is just past the two characters and the space of "首付 ", so the span
                     // covers only the formatted amount.
                     sst.setSpan(AbsoluteSizeSpan(textSize, false), 3, 3 + CommonUtil.toDecimal2( payment / 10000 ).length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                     holder.downPay.text = sst
            }
            try {
                val paint = holder.guidePrice.paint
                // This sets strike-through as the paint's only flag.
                paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                val f = mprice
                if (f != null) holder.guidePrice.text = "指导价:${CommonUtil.toDecimal2(f.toDouble()) + "万"}"
            }catch (e: Exception) {
                e.printStackTrace()
            }
        }
        try{
            // This block runs even for a null row; with `this` null, acts is null and all three
            // labels stay hidden.
            carListBean.rows?.get(position).apply {
                // A recycled row must not keep another car's entries.
                listOf(holder.act1, holder.act2, holder.act3).forEach { it.visibility = View.GONE }
                // Only the first three comma-separated entries are shown and the rest are dropped;
                // an empty acts string gives one empty entry, so act1 becomes visible with no
                // text.
                this?.acts?.split(",")?.forEachIndexed { index, s ->
                    when(index) {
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
            }
        }catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setItemClickListener(listener: NewCarShopRecyclerAdapter.OnItemClickListener) {
        this.itemClickListener = listener
    }

    public interface OnItemClickListener {
        /**
         * carId is the row's tag, which is the car's id.
         */
        fun onItemClick(view: View, carId: Int)
    }

    /**
     * Each view is looked up once per holder, and rebinding reuses those lookups.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val carImg : ImageView = itemView.findViewById(R.id.iv_shop_new_car_carimag)
        val itemTitle : TextView = itemView.findViewById(R.id.tv_shop_new_car_title)
        val price : TextView = itemView.findViewById(R.id.tv_shop_new_car_price)
        val guidePrice : TextView = itemView.findViewById(R.id.tv_shop_new_car_guide_price)
        val act1 : TextView = itemView.findViewById(R.id.tv_shop_new_car_act1)
        val act2 : TextView = itemView.findViewById(R.id.tv_shop_new_car_act2)
        val act3 : TextView = itemView.findViewById(R.id.tv_shop_new_car_act3)
        val downPay : TextView = itemView.findViewById(R.id.tv_shop_new_car_downpay)
    }
}
