/*
 * BaseAdapter for a list of shop rows that shows each row's name and distance. getView keeps a VH
 * in the tag of each view it creates. When a view is recycled, the inflation and findViewById
 * lookups are skipped and only the texts are refreshed.
 */
package com.zenbebex.app.mvp.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.zenbebex.app.R
import com.zenbebex.app.http.bean.ServiceProviderListBean

import java.text.DecimalFormat

class ShopAdapter(
        val mContext: Context,
        val mData: List<ServiceProviderListBean.RowsBean>
) : BaseAdapter() {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var view: View? = convertView
        // A recycled view already carries its VH in the tag. Both branches format distance the
        // same way: dis is divided by 1000 to two decimals, so 850 becomes "0.85" after the label
        // prefix.
        if (view != null) {
            var itemHolder : VH = view.tag as VH
            itemHolder.title.text = mData[position].name
            itemHolder.distance.text = "距离${DecimalFormat("0.00").format(mData[position].dis / 1000.0)}km"
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_service_shop, parent, false)
            val itemHolder: VH = VH(view)
            itemHolder.title.text = mData[position].name
            itemHolder.distance.text = "距离${DecimalFormat("0.00").format(mData[position].dis / 1000.0)}km"
            view.tag = itemHolder
        }
        return view

    }

    override fun getItem(position: Int): Any {
        return mData[position]
    }

    override fun getItemId(position: Int): Long {
        // Each row's own id serves as the item id, instead of its position.
        return mData[position].id.toLong()
    }

    override fun getCount(): Int {
        return mData.size
    }


    class VH(itemView: View) {
        val title: TextView = itemView.findViewById(R.id.title)
        val distance: TextView = itemView.findViewById(R.id.dis)
    }

}
