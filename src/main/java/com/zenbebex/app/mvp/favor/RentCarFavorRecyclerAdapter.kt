/*
 * Binds a CarListBean's rows into favourite rental-car rows for a RecyclerView and reports row
 * taps as car ids. onCreateViewHolder inflates each row and makes the adapter its click listener.
 * onBindViewHolder fills the holder's cached views and stores the car's id in the row's tag.
 * onClick reads that tag back and passes it to the last OnItemClickListener set. Rows are read
 * from carListBean on every bind and count.
 */
package com.zenbebex.app.mvp.favor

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
import com.zenbebex.app.R
import com.zenbebex.app.http.bean.CarListBean

class RentCarFavorRecyclerAdapter(val carListBean: CarListBean, val mContext: Context?) : RecyclerView.Adapter<RentCarFavorRecyclerAdapter.ViewHolder>(), View.OnClickListener {

    override fun onClick(v: View) {
        // The tag holds the bound car's id, not the adapter position. With no listener set, the
        // tap is dropped.
        itemClickListener?.onItemClick(v, v.tag as Int)
    }

    private var itemClickListener: OnItemClickListener? = null

    /**
     * Looks up each row view once at creation, so binding a recycled row does not search the
     * layout again.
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

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_favor_rent_car_recycleview, parent, false)
        itemView.setOnClickListener(this)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        // Null rows count as an empty list.
        return carListBean.rows?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        carListBean.rows?.get(position)?.let {
            // onClick reads this id back from the tag.
            holder.itemView.tag = it.id
            Glide.with(holder.itemView).load(it.thumb).into(holder.carImg)
            holder.itemTitle.text = it.title
            // A recycled row must not keep another car's labels.
            listOf(holder.tags, holder.activities).forEach { view -> view.visibility = View.GONE }
            if (!it.tags.isNullOrBlank()) {
                holder.tags.text = it.tags
                holder.tags.visibility = View.VISIBLE
            }
            holder.property.text = it.subTitle
            if (!it.acts.isNullOrBlank()) {
                holder.activities.text = it.acts
                holder.activities.visibility = View.VISIBLE
            }
            // Falls back to 24 pixels when no context was given.
            val textSize = mContext?.resources?.getDimensionPixelSize(R.dimen.sp_17) ?: 24
            val pricePt = SpannableString("¥ ${it.price} /日均").apply {
                // Enlarges only the price digits, which start after the two-character prefix. For
                // a price of 199, the text is ¥ 199 /日均 and indices 2 up to 5 cover 199.
                setSpan(AbsoluteSizeSpan(textSize, false), 2, it.price.toString().length + 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }
            holder.price.text = pricePt
            holder.location.text = "距离${it.dis}km"
            // The selection box shows only on rows marked deletable. Its checked state is restored
            // from the item on every bind, so a recycled row does not keep another car's tick.
            holder.checkBox.visibility = if (!it.isDeletable) View.GONE else View.VISIBLE
            holder.checkBox.isChecked = it.isChecked

        }
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        // Replaces any earlier listener.
        itemClickListener = listener
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, carId: Int)
    }

}
