/*
 * Groups the MVP interfaces for the shop screens. There is one shop-info Presenter and View pair
 * and four list pairs: New, Used, Rent and Service. Each view is a BaseViewOld typed by its
 * presenter. Every list presenter is also an XRecyclerView loading listener and a click listener.
 * Each one exposes a RecyclerView adapter and takes a shop id through setShop. The list views
 * receive CarListBean data through processCarList.
 */
package com.zenbebex.app.mvp.shop

import android.content.Context
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v7.widget.RecyclerView

import com.amap.api.maps.model.LatLng
import com.zenbebex.app.http.bean.CarListBean
import com.zenbebex.app.http.bean.ServiceProviderListBean
import com.zenbebex.app.mvp.BasePresenter
import com.zenbebex.app.mvp.BaseViewOld
import com.jcodecraeer.xrecyclerview.XRecyclerView

interface ShopContract {
    interface Presenter : BasePresenter, android.view.View.OnClickListener {
        fun realStart(data: ServiceProviderListBean.RowsBean, loc: LatLng)
        /**
         * The shop-info presenter supplies a fragment pager adapter rather than a RecyclerView
         * adapter.
         */
        val viewPageAdapter: FragmentPagerAdapter
    }

    interface View : BaseViewOld<Presenter> {
        fun showShopInfo(data: ServiceProviderListBean.RowsBean)
        var mFragmentManager: FragmentManager

    }


    interface NewPresenter : BasePresenter, XRecyclerView.LoadingListener, android.view.View.OnClickListener {
        /**
         * Here viewAdapter is read-only, while the Used, Rent and Service presenters declare it
         * var, so an implementation may replace it.
         */
        val viewAdapter: RecyclerView.Adapter<*>
        fun setShop(id: Int)
    }

    interface NewView : BaseViewOld<NewPresenter> {

        var mContext: Context?

        fun processCarList(data: CarListBean, isReplace: Boolean)
    }

    interface UsedPresenter : BasePresenter, XRecyclerView.LoadingListener, android.view.View.OnClickListener {
        var viewAdapter: RecyclerView.Adapter<*>
        fun setShop(id: Int)
    }

    interface UsedView : BaseViewOld<UsedPresenter> {
        var mContext: Context?

        fun processCarList(data: CarListBean, isReplace: Boolean)
    }

    interface RentPresenter : BasePresenter, android.view.View.OnClickListener, XRecyclerView.LoadingListener {
        var viewAdapter: RecyclerView.Adapter<*>
        /**
         * Only the rent presenter also takes a map location, in addition to the shop id.
         */
        fun setLocation(loc: LatLng)
        fun setShop(id: Int)
    }

    interface RentView : BaseViewOld<RentPresenter> {
        var mContext: Context?

        fun processCarList(data: CarListBean, isReplace: Boolean)
    }

    interface ServicePresenter : BasePresenter, XRecyclerView.LoadingListener, android.view.View.OnClickListener {
        var viewAdapter: RecyclerView.Adapter<*>
        fun setShop(id: Int)
    }

    interface ServiceView : BaseViewOld<ServicePresenter> {
        var mContext: Context?

        fun processCarList(data: CarListBean, isReplace: Boolean)
    }
}
