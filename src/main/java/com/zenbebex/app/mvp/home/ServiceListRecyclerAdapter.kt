/*
 * Binds the rows of a ServiceProviderListBean to list items that show an icon, name, address and
 * distance. onBindViewHolder stores each row in its item view's tag. The adapter itself is the
 * single click listener for all items: it reads the row back from the tag and forwards it to the
 * optional OnItemClickListener.
 */
package com.zenbebex.app.mvp.home

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zenbebex.app.R
import com.zenbebex.app.http.bean.ServiceProviderListBean

import java.text.DecimalFormat

class ServiceListRecyclerAdapter(val dataList: ServiceProviderListBean)
    : RecyclerView.Adapter<ServiceListRecyclerAdapter.ViewHolder>(), View.OnClickListener {

    private var itemClickListener: OnItemClickListener? = null

    fun setItemClickListener(listener: OnItemClickListener) {
        this.itemClickListener = listener
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, bean: ServiceProviderListBean.RowsBean)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_service_list_shop, parent, false)
        val viewHolder = ViewHolder(view)
        // The row is not found from the holder position; onClick takes it from the tag that
        // onBindViewHolder sets.
        view.setOnClickListener(this)
        return viewHolder
    }

    override fun getItemCount(): Int {
        // If rows is null, the list shows as empty instead of failing.
        return dataList.rows?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        dataList.rows?.get(position)?.run {
            // The tag is overwritten on every bind, so a recycled view always reports the row it
            // currently shows.
            holder.itemView.tag = this
            Glide.with(holder.itemView)
                    .load(ico)
                    .apply(RequestOptions().placeholder(R.drawable.shop_header_default))
                    .into(holder.shopImg)
            holder.shopName.text = name
            holder.shopAddress.text = addr

            // dis is divided by 1000 and formatted to two decimals, so a dis of 2500 shows as
            // "2.50km".
            holder.shopDistance.text = "${DecimalFormat("0.00").format(dis / 1000.0)}km"
        }

    }

    override fun onClick(v: View) {
        // If no listener has been set, the click is ignored.
        itemClickListener?.onItemClick(v, v.tag as ServiceProviderListBean.RowsBean)
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val shopImg: ImageView = itemView.findViewById(R.id.iv_service_list_shop_img)
        val shopName: TextView = itemView.findViewById(R.id.tv_service_list_shop_name)
        val shopAddress: TextView = itemView.findViewById(R.id.tv_service_list_shop_address)
        val shopDistance: TextView = itemView.findViewById(R.id.tv_service_list_shop_distance)
    }


}
