/*
 * Binds a CarListBean's rows into RecyclerView cards, each showing a car image, a title, an
 * optional tag, up to three activity labels, a daily price with an enlarged number and a distance.
 * Each card's tag holds its car id. The adapter itself is the click listener for every card and
 * passes that id to whatever OnItemClickListener was registered through setItemClickListener.
 */
package com.zenbebex.app.mvp.rent

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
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

class RentRecyclerAdapter(val carListBean: CarListBean, val mContext: Context?) : RecyclerView.Adapter<RentRecyclerAdapter.ViewHolder>(), View.OnClickListener {

    /**
     * Stays null until setItemClickListener is called, so clicks before then are dropped.
     */
    private var itemClickListener: OnItemClickListener? = null

    override fun onClick(v: View) {
        // The tag is the car id written in onBindViewHolder, so listeners receive that id rather
        // than the adapter position.
        itemClickListener?.onItemClick(v, v.tag as Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_rent_car_recycleview, parent, false)
        // One shared listener serves all rows, and it tells them apart only by the view tag.
        itemView.setOnClickListener(this)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        // Null rows count as an empty list.
        return carListBean.rows?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null entry at this position skips binding entirely.
        carListBean.rows?.get(position)?.let {
            carBean ->
            holder.itemView.tag = carBean.id
            // Glide shows the default header drawable until the thumbnail loads, and the request
            // is tied to the item view.
            Glide.with(holder.itemView)
                    .load(carBean.thumb)
                    .apply(RequestOptions()
                            .placeholder(R.drawable.shop_header_default)
                    )
                    .into(holder.carImg)
            holder.itemTitle.text = carBean.title
            // A recycled row must not keep another car's labels.
            listOf(holder.tags, holder.act1, holder.act2, holder.act3).forEach { it.visibility = View.GONE }
            // Null or blank tags leave the label hidden by the reset above.
            if (!carBean.tags.isNullOrBlank()) {
                holder.tags.apply {
                    text = carBean.tags
                    visibility = View.VISIBLE
                }
            }
            holder.property.text = carBean.subTitle
            // acts is a comma-separated list and only its first three entries are shown: "A,B,C,D"
            // fills act1 to act3 with A, B and C and drops D. Labels that get no entry stay
            // hidden.
            carListBean.rows?.get(position)?.acts?.split(",")?.forEachIndexed {
                index: Int, s: String ->
                when (index) {
                    0 -> holder.act1.apply { visibility = View.VISIBLE;text = s }
                    1 -> holder.act2.apply { visibility = View.VISIBLE;text = s }
                    2 -> holder.act3.apply { visibility = View.VISIBLE;text = s }
                }
            }
            // Falls back to 16 when no context was given, and AbsoluteSizeSpan below reads this as
            // pixels because its dip flag is false.
            val textSize = mContext?.resources?.getDimensionPixelSize(R.dimen.sp_17) ?: 16
            // payment is truncated by toInt, so 199.9 becomes "¥ 199 /日均", and the span range 2 to
            // 5 then covers exactly "199".
            val priceSpan = SpannableString("¥ ${carBean.payment.toInt()} /日均")
            // Enlarge only the number after "¥ "
            priceSpan.setSpan(AbsoluteSizeSpan(textSize, false), 2, carBean.payment.toInt().toString().length + 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            holder.price.text = priceSpan
            // dis is printed as-is with a km suffix and no rounding.
            holder.location.text = "${carBean.dis}km"
        }

    }

    fun setItemClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }

    /**
     * Looks up each child view once per inflated card, so rebinding does not repeat findViewById.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val carImg = itemView.findViewById<ImageView>(R.id.iv_rent_car_carimag)
        val itemTitle = itemView.findViewById<TextView>(R.id.tv_rent_car_title)
        val tags = itemView.findViewById<TextView>(R.id.tv_rent_car_tags)
        val property = itemView.findViewById<TextView>(R.id.tv_rent_car_property)
        val act1 = itemView.findViewById<TextView>(R.id.tv_rent_car_act1)
        val act2 = itemView.findViewById<TextView>(R.id.tv_rent_car_act2)
        val act3 = itemView.findViewById<TextView>(R.id.tv_rent_car_act3)
        val price = itemView.findViewById<TextView>(R.id.tv_rent_car_price)
        val location = itemView.findViewById<TextView>(R.id.tv_rent_car_location)
    }

    interface OnItemClickListener {
        /**
         * carId comes from the clicked card's tag.
         */
        fun onItemClick(view: View, carId: Int)
    }
}
