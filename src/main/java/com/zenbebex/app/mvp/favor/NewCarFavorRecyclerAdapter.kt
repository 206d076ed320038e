/*
 * Shows favorited new cars as RecyclerView rows, one row per entry in the given CarListBean's
 * rows. onCreateViewHolder inflates a row and makes the adapter its click listener.
 * onBindViewHolder stores the car id in the row's tag and fills in the image, title, prices and
 * checkbox. onClick reads that tag back and passes it to the listener given to
 * setItemClickListener. Until a listener is set, clicks do nothing.
 */
package com.zenbebex.app.mvp.favor

import android.content.Context
import android.graphics.Paint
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
import com.zenbebex.app.R
import com.zenbebex.app.http.bean.CarListBean
import com.zenbebex.app.util.CommonUtil

import java.text.DecimalFormat

class NewCarFavorRecyclerAdapter(val carListBean: CarListBean, val mContext: Context?) : RecyclerView.Adapter<NewCarFavorRecyclerAdapter.ViewHolder>(), View.OnClickListener {

    /**
     * Optional, so onClick checks it for null.
     */
    private var itemClickListener: OnItemClickListener? = null

    /**
     * Looks up each child view once per inflated row, so rebinding a recycled row skips the
     * findViewById calls.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val checkBox: CheckBox = itemView.findViewById(R.id.cb_favor_new_car)
        val carImg: ImageView = itemView.findViewById(R.id.iv_favor_new_car_carimag)
        val itemTitle: TextView = itemView.findViewById(R.id.tv_favor_new_car_title)
        val price: TextView = itemView.findViewById(R.id.tv_favor_new_car_price)
        val guidePrice: TextView = itemView.findViewById(R.id.tv_favor_new_car_guide_price)
        val downPay: TextView = itemView.findViewById(R.id.tv_favor_new_car_downpay)
    }

    override fun onClick(v: View) {
        if (itemClickListener != null) {
            // The tag is the car id that onBindViewHolder stored on this row.
            itemClickListener!!.onItemClick(v, v.tag as Int)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        // Passing the parent with attachToRoot false applies the parent's layout params without
        // adding the view; RecyclerView adds it itself.
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_favor_new_car_recycleview, viewGroup, false)

        view.setOnClickListener(this)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Null rows count as an empty list.
        return carListBean.rows?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, index: Int) {
        val data = carListBean.rows?.get(index)
        if (data != null) {
            holder.itemView.tag = data.id
            Glide.with(holder.itemView).load(data.thumb).into(holder.carImg)
            holder.itemTitle.text = data.title


            // The styled price below replaces this text within the same bind.
            holder.price.text = "厂商指导价：" + (1.0 * data.price / 10000) + "万"
            //select
            holder.checkBox.visibility = if (data.isDeletable) View.VISIBLE else View.GONE
            holder.checkBox.isChecked = data.isChecked
            //设置文字大小
            var bigSize = 24
            if (mContext != null) {
                bigSize = mContext.resources.getDimensionPixelSize(R.dimen.sp_17)
            }

            val sb = StringBuilder("¥ ")
            sb.append(DecimalFormat(".00").format(data.price / 10000))
            sb.append(" 万")
            val newCarPrice = SpannableString(sb)
            // The span starts at index 2, after the two-character "¥ " prefix, and covers only the
            // number. For example, "12.50" makes the span 2 to 7. The false argument means bigSize
            // is read as pixels.
            newCarPrice.setSpan(AbsoluteSizeSpan(bigSize, false), 2, 2 + DecimalFormat(".00").format(data.price / 10000).length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            holder.price.text = newCarPrice
            if (data.payment == 0.0) {
                val newDownPay = SpannableString("首付 0 元")
                // Indices 3 to 4 select the "0" after the three-character "首付 " prefix.
                newDownPay.setSpan(AbsoluteSizeSpan(bigSize, false), 3, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                holder.downPay.text = newDownPay
            } else {
                val newDownPay = SpannableString("首付 " + CommonUtil.toDecimal2(1.0 * data.payment / 10000) + " 万")
                // The span starts at index 3, after "首付 ", and is as long as the string toDecimal2
                // returns.
                newDownPay.setSpan(AbsoluteSizeSpan(bigSize, false), 3, 3 + CommonUtil.toDecimal2(1.0 * data.payment / 10000).length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                holder.downPay.text = newDownPay
            }

            try {
                //指导价
                holder.guidePrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                // Without mprice, this bind leaves guidePrice's text unchanged.
                if (data.mprice != null) {
                    holder.guidePrice.text = "指导价:" + CommonUtil.toDecimal2(data.mprice!!.toDouble()) + "万"
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }


    fun setItemClickListener(itemClickListener: OnItemClickListener) {
        this.itemClickListener = itemClickListener

    }

    interface OnItemClickListener {
        fun onItemClick(view: View, carId: Int)
    }


}
