/*
 * Defines the MVP contract for the order list and order detail screens. The list View shows list
 * pages, toggles delete mode and opens a detail by order id. The list Presenter handles clicks and
 * list loading and supplies the adapter. The detail pair works the same way: its presenter is
 * started with an order id and can read the location that its view exposes.
 */
package com.zenbebex.app.mvp.orderManage

import android.content.Context
import android.support.v7.widget.RecyclerView

import com.amap.api.location.AMapLocation
import com.zenbebex.app.http.bean.OrderBean
import com.zenbebex.app.http.bean.OrderDetail
import com.zenbebex.app.mvp.BasePresenter
import com.zenbebex.app.mvp.BaseViewOld
import com.jcodecraeer.xrecyclerview.XRecyclerView

interface OrderManageContract {
    interface View: BaseViewOld<Presenter> {
        /**提供给Adapter使用的Context*/
        var mContext: Context?

        /**切换Fragment进入订单详情界面
         * [orderId] 订单Id*/
        fun switchFragment(orderId: Int)

        /**处理并显示服务器返回的订单列表
         * [data] 服务器返回的订单列表
         * [isReplace] 是否替换原列表*/
        fun processOrderList(data: OrderBean, isReplace: Boolean)

        /**处理删除功能状态
         * [isDeletable]：是否是可以删除的*/
        fun processDeleteStatus(isDeletable: Boolean)
    }

    /**
     * The Presenter is also a click listener and an XRecyclerView loading listener, so a view can
     * pass it straight to its widgets and list as their callback.
     */
    interface Presenter:
        BasePresenter,
        android.view.View.OnClickListener,
        XRecyclerView.LoadingListener{
        /**提供给Fragment的Adapter*/
        val viewAdapter: RecyclerView.Adapter<*>?
    }

    //订单详情界面
    interface DetailView:BaseViewOld<DetailPresenter>{
        fun processOrderDetail(detail: OrderDetail)
        /**获取定位经纬度*/
        val location: AMapLocation?
    }

    interface DetailPresenter:
        BasePresenter,
        android.view.View.OnClickListener{
        /**开始初始化界面
         * [orderId]：订单ID*/
        fun start(orderId: Int?)
    }
}
