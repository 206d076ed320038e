/*
 * Binds favorited used cars from CarListBean.rows into RecyclerView rows showing thumbnail, title,
 * year and mileage, price and a checkbox. The adapter is itself the click listener for every row
 * view: onBindViewHolder stores each car's id in the row view's tag, and onClick reads it back and
 * forwards it to the listener given through setItemClickListener. Checkbox visibility and state
 * follow each row's isDeletable and isChecked flags.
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

import java.text.DecimalFormat

class UsedCarFavorRecyclerAdapter(val carListBean: CarListBean, val mContext: Context?) : RecyclerView.Adapter<UsedCarFavorRecyclerAdapter.ViewHolder>(), View.OnClickListener {

    interface OnItemClickListener{
        fun onItemClick(view: View,carId: Int)
    }
    /**
     * Stays null until setItemClickListener is called, and row clicks are dropped until then.
     */
    private var itemClickListener:OnItemClickListener ?= null
    override fun onClick(v: View) {
        if (itemClickListener!=null){
            // The tag holds the car id that onBindViewHolder stored, so the listener receives that
            // id and not the adapter position.
            itemClickListener!!.onItemClick(v,v.tag as Int)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        //此处inflate一个Item的布局
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_favor_used_car_recycleview, parent, false)
        itemView.setOnClickListener(this)
        return ViewHolder(itemView)
    }

    /**
     * A null rows list counts as zero rows.
     */
    override fun getItemCount() = carListBean.rows?.size ?: 0

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        //将数据逐项添加到Item的控件中
        val textDimen = if (mContext != null) mContext.resources.getDimensionPixelSize(R.dimen.sp_19) else 19
        val rowsBean = carListBean.rows?.get(position)
        //当数据获取OK，且item存在才进行绘制
        rowsBean?.let {
            holder.itemView.tag = it.id
            Glide
                    .with(holder.itemView)
                    .load(it.thumb)
                    .into(holder.carImg)
            holder.itemTitle.text = it.title
            holder.property.text = StringBuilder()
                    .append(it.year)
                    .append("/")
                    .append(DecimalFormat(".0").format((it.mileage / 10000f)))
                    .append("万公里")
            holder.price.text = SpannableString("¥ ${DecimalFormat("0.00").format(it.price / 10000f)} 万")
                .apply { setSpan(AbsoluteSizeSpan(textDimen, false), 2, DecimalFormat("0.00").format(it.price / 10000f).length + 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE) }

            // Recycled holders would otherwise keep earlier text, so the field is cleared on every
            // bind.
            holder.area.text = ""
            holder.checkBox.visibility = if (it.isDeletable) View.VISIBLE else View.GONE
            holder.checkBox.isChecked = it.isChecked
        }
    }

    class ViewHolder(itemView: View) :  RecyclerView.ViewHolder(itemView){
        val carImg : ImageView = itemView.findViewById(R.id.iv_favor_used_car_carimag)
        val itemTitle : TextView  = itemView.findViewById(R.id.tv_favor_used_car_title)
        val property : TextView = itemView.findViewById(R.id.tv_favor_used_car_property)
        val area : TextView = itemView.findViewById(R.id.tv_favor_used_car_area)
        val price : TextView = itemView.findViewById(R.id.tv_favor_used_car_price)
        val checkBox : CheckBox = itemView.findViewById(R.id.cb_favor_used_car)
    }

    fun setItemClickListener(listener:OnItemClickListener){
        itemClickListener = listener
    }
}
