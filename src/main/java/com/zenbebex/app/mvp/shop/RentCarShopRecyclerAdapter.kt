/*
 * Shows a CarListBean's rows as rental-car cards, each with an image, title, tags, subtitle,
 * activities, price, distance and a checkbox. The adapter is the click listener of every row view:
 * binding stores the row's id as the view tag, and onClick reads it back and passes it to the
 * listener given to setItemClickListener. Item count and binding read carListBean.rows on every
 * call.
 */
package com.zenbebex.app.mvp.shop

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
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

class RentCarShopRecyclerAdapter(val carListBean: CarListBean, val mContext: Context?) : RecyclerView.Adapter<RentCarShopRecyclerAdapter.ViewHolder>(), View.OnClickListener {
    /**
     * The tag is cast to Int, so this depends on onBindViewHolder having stored the row id; with
     * no listener set the click does nothing.
     */
    override fun onClick(v: View) {
        if (itemClickListener != null) {
            itemClickListener!!.onItemClick(v, v.tag as Int)
        }
    }

    private var itemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(view: View, carId: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder = ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_favor_rent_car_recycleview, parent, false))
        // One listener serves every row, and rows are told apart by their tag rather than by
        // holder position.
        holder.itemView.setOnClickListener(this)
        return holder
    }

    /**
     * A null rows list counts as empty, giving zero items.
     */
    override fun getItemCount(): Int = carListBean.rows?.size ?: 0

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        carListBean.rows?.get(position)?.let { t ->
            holder.itemView.tag = t.id
            // The placeholder drawable shows until Glide has loaded the thumbnail.
            Glide.with(holder.itemView).load(t.thumb).apply(RequestOptions().placeholder(R.drawable.shop_header_default)).into(holder.carImg)
            holder.itemTitle.text = t.title
            // The tags view is made visible only when the text is non-blank, and hidden otherwise.
            if (!t.tags.isNullOrBlank()) {
                holder.tags.text = t.tags
                holder.tags.visibility = View.VISIBLE
            } else holder.tags.visibility = View.GONE
            holder.property.text = t.subTitle
            // GONE is set explicitly because holders are recycled, so a holder that showed
            // activities for one row must hide them for a row that has none.
            if (!t.acts.isNullOrBlank()) {
                holder.activities.text = t.acts
                holder.activities.visibility = View.VISIBLE
            } else holder.activities.visibility = View.GONE
            // Falls back to 24 pixels when no context was passed.
            val textSize = mContext?.resources?.getDimensionPixelSize(R.dimen.sp_17) ?: 24
            // toInt drops the fraction: payment 128.9 gives "¥ 128 /日均", and the span runs from
            // index 2 to 2 + 3 = 5, covering just the digits "128" after the "¥" and the space.
            val priceText = SpannableString("¥ ${t.payment.toInt()} /日均").apply {
                setSpan(AbsoluteSizeSpan(textSize), 2, 2 + t.payment.toInt().toString().length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }
            holder.price.text = priceText
            holder.location.text = "距离${t.dis}km"
            // isChecked is set on every bind so a recycled holder does not keep the previous row's
            // check state.
            holder.checkBox.visibility = if (t.isDeletable) View.VISIBLE else View.GONE
            holder.checkBox.isChecked = t.isChecked
        }
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }


    /**
     * All child views are looked up once, when the holder is created, rather than on each bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val carImg: ImageView = itemView.findViewById(R.id.iv_favor_rent_car_carimag)
        val itemTitle: TextView = itemView.findViewById(R.id.tv_favor_rent_car_title)
        val tags: TextView = itemView.findViewById(R.id.tv_favor_rent_car_tags)
        val property: TextView = itemView.findViewById(R.id.tv_favor_rent_car_property)
        val activities: TextView = itemView.findViewById(R.id.tv_favor_rent_car_act)
        val price: TextView = itemView.findViewById(R.id.tv_favor_rent_car_price)
        val location: TextView = itemView.findViewById(R.id.tv_favor_rent_car_location)
        val checkBox: CheckBox = itemView.findViewById(R.id.cb_favor_rent_car)
    }

}
