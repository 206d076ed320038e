/*
 * Fills order-list cards from the rows of one OrderBean, choosing the subtitle, price line and
 * status text from each row's type string and status code. onCreateViewHolder inflates a card and
 * makes the adapter its click listener. onBindViewHolder stores the row's id in the card's tag,
 * and onClick reads that id back and passes it to the OnItemClickListener given to
 * setItemClickListener. In every price line the amount alone is enlarged with an AbsoluteSizeSpan
 * of the pixel size held in size.
 */
package com.zenbebex.app.mvp.orderManage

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
import com.zenbebex.app.R
import com.zenbebex.app.http.bean.OrderBean
import java.text.DecimalFormat

/**
 * orderList is held by reference, and getItemCount and onBindViewHolder both read its rows when
 * they are called.
 */
class OrderManageRecyclerAdapter constructor(val orderList: OrderBean, val mContext: Context?) : RecyclerView.Adapter<OrderManageRecyclerAdapter.ViewHolder>(), View.OnClickListener {

    /**
     * Stays null until setItemClickListener is called, and the safe call in onClick drops clicks
     * made before then.
     */
    private var itemClickListener: OnItemClickListener? = null

    interface OnItemClickListener{
        fun onItemClick(view: View, orderId: Int)
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        this.itemClickListener = listener
    }

    override fun onClick(v: View) {
        // The tag read here is the order id that onBindViewHolder wrote onto this card.
        itemClickListener?.onItemClick(v, v.tag as Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_order_manage_recycleview, parent, false)
        view.setOnClickListener(this)

        return ViewHolder(view)
    }

    /**
     * A null rows list counts as zero items, so the adapter shows nothing.
     */
    override fun getItemCount(): Int {
        return if (orderList.rows != null) {
            orderList.rows!!.size
        } else
            0
    }

    /**
     * Starts at 24 pixels and is replaced on every bind by the sp_19 dimension in pixels whenever
     * mContext is not null.
     */
    var size = 24

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if(mContext != null){
           size = mContext.resources.getDimensionPixelSize(R.dimen.sp_19)
        }
        if (orderList.rows != null) {
            val bean = orderList.rows!![position]
            if (bean != null) {
                // Tagging the card's root view lets the single adapter-wide onClick know which
                // order was tapped.
                holder.itemView.tag = bean.id
                Glide.with(holder.itemView)
                        .load(bean.thumb)
                        .into(holder.carImg)

                holder.itemTitle.text = bean.title
                holder.location.text = bean.deptName
                // Types other than the five listed set none of the subtitle, price or status views
                // here.
                when (bean.type) {
                    "rentings" -> {
                        holder.property.text = bean.subTitle
                        // With payment 350.0 the text is "¥ 350.0 /日均", and the span runs from
                        // index 2, just past "¥ ", to 2 + 5 = 7, covering "350.0".
                        val content = SpannableString("¥ ${bean.payment} /日均")
                        content.setSpan(AbsoluteSizeSpan(size, false), 2, 2 + bean.payment.toString().length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                        holder.price.text = content
                        when (bean.status) {
                            0 -> holder.status.text = "正在为您安排租车顾问"
                            1 -> holder.status.text = "已为您安排租车顾问"
                            2 -> holder.status.text = "咨询中"
                            3 -> holder.status.text = "审核中"
                            99 -> holder.status.text = "订单已完成"
                            100 -> holder.status.text = "订单已取消"
                            else -> Unit
                        }
                    }
                    "news" -> {
                        // The price is divided by 10000 to show it in 万 with two decimals, so
                        // 125800 becomes "12.58".
                        holder.property.text = "厂家指导价：${DecimalFormat("0.00").format(bean.price?.div(10000f))}万"
                        // A payment of 0.0 shows as "0" rather than "0.00", and 50000 shows as
                        // "5.00". The span starts at 3, just past "首付 ", and covers the payment's
                        // length.
                        val payment = if (bean.payment != 0.0) DecimalFormat("0.00").format(bean.payment?.div(10000)) else "0"
                        SpannableString("首付 $payment 万开回家").also {
                            it.setSpan(AbsoluteSizeSpan(size, false), 3, 3 + payment.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                            holder.price.text = it
                        }
                        when (bean.status) {
                            0 -> holder.status.text = "正在为您安排购车顾问"
                            1 -> holder.status.text = "已为您安排购车顾问"
                            2 -> holder.status.text = "咨询中"
                            3 -> holder.status.text = "审核中"
                            99 -> holder.status.text = "订单已完成"
                            100 -> holder.status.text = "订单已取消"
                            else -> Unit
                        }
                    }
                    "cosm" -> {
                        when (bean.status) {
                            // For this type, statuses 0 through 3 all show the same unpaid text.
                            0, 1, 2, 3 -> holder.status.text = "未付款"
                            99 -> holder.status.text = "订单已完成"
                            100 -> holder.status.text = "订单已取消"
                            else -> Unit
                        }
                        // The price is not scaled here, so 199 becomes "¥ 199.00", and the span
                        // covers indices 2 to 8.
                        val price = DecimalFormat("0.00").format(bean.price)
                        val content = SpannableString("¥ $price")
                        content.setSpan(AbsoluteSizeSpan(size, false), 2, 2 + price.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                        holder.price.text = content

                        holder.property.text = ""
                    }
                    "CARD" -> {
                        when (bean.status) {
                            // This branch matches the "cosm" handling, with statuses 0 to 3 shown
                            // as unpaid and the price in plain yuan.
                            0, 1, 2, 3 -> holder.status.text = "未付款"
                            99 -> holder.status.text = "订单已完成"
                            100 -> holder.status.text = "订单已取消"
                            else -> Unit
                        }
                        val price = DecimalFormat("0.00").format(bean.price)
                        val content = SpannableString("¥ $price")
                        content.setSpan(AbsoluteSizeSpan(size, false), 2, 2 + price.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                        holder.price.text = content

                        holder.property.text = ""
                    }
                    "olds" -> {
                        // Mileage is shown in 万 km with the ".0" pattern, so 35000 gives "3.5" and
                        // 8000 gives ".8", because the pattern requires no integer digit.
                        holder.property.text = "${bean.year}/${DecimalFormat(".0").format(bean.mileage.div(10000f))}万公里"
                        // Here the span covers only the number, which is followed by " 万", so
                        // 268000 gives "26.80" at indices 2 to 7.
                        val price = DecimalFormat("0.00").format(bean.price?.div(10000.0))
                        val content = SpannableString("¥ $price 万")
                        content.setSpan(AbsoluteSizeSpan(size, false), 2, 2 + price.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                        holder.price.text = content
                        when (bean.status) {
                            0 -> holder.status.text = "正在为您安排购车顾问"
                            1 -> holder.status.text = "已为您安排购车顾问"
                            2 -> holder.status.text = "咨询中"
                            3 -> holder.status.text = "审核中"
                            99 -> holder.status.text = "订单已完成"
                            100 -> holder.status.text = "订单已取消"
                            else -> Unit
                        }
                    }
                    else -> Unit
                }
                // Because cards are reused, the checkbox visibility and checked state are set on
                // every bind in both directions.
                holder.checkBox.visibility = if (bean.isDeletable) View.VISIBLE else View.GONE
                holder.checkBox.isChecked = bean.isChecked
            }
        }
    }

    /**
     * Each view is looked up once when the holder is built, so binding reuses these references
     * instead of searching the layout again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val carImg: ImageView = itemView.findViewById(R.id.iv_order_manage_car_img)
        val itemTitle: TextView = itemView.findViewById(R.id.iv_order_manage_title)
        val property: TextView = itemView.findViewById(R.id.view_order_manage_subtitle)
        val location: TextView = itemView.findViewById(R.id.tv_order_manage_location)
        val price: TextView = itemView.findViewById(R.id.view_order_manage_price)
        val checkBox: CheckBox = itemView.findViewById(R.id.cb_order_manage)
        val status: TextView = itemView.findViewById(R.id.tv_order_manage_status)
    }
}
