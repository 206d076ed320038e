/*
 * Presenter for the service-provider list screen; it registers itself as the view's presenter when
 * constructed. Each list passed to processData gets a new RecyclerView adapter, and this presenter
 * subscribes to that adapter's item clicks. A tapped row opens the shop screen with the row and
 * the location last given to setLocation. If setLocation was never called, the location entry is
 * null.
 */
package com.zenbebex.app.mvp.home

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View

import com.amap.api.location.AMapLocation
import com.amap.api.maps.model.LatLng
import com.zenbebex.app.R
import com.zenbebex.app.http.bean.ServiceProviderListBean
import com.zenbebex.app.mvp.shop.ShopActivity

class ServiceListPresenter(val mView: HomeContract.SLView)
    : HomeContract.SLPresent, ServiceListRecyclerAdapter.OnItemClickListener {


    override fun setLocation(amapLocation: AMapLocation) {
        this.location = amapLocation
    }

    private lateinit var serviceList: ServiceProviderListBean
    private var location: AMapLocation? = null
    private lateinit var adapter: RecyclerView.Adapter<*>
    override fun onItemClick(view: View, bean: ServiceProviderListBean.RowsBean) {
        // The stored location becomes a LatLng only if one was set; otherwise null is put under
        // "location".
        val latLng = location?.let { LatLng(it.latitude, it.longitude) }
        val bundle = Bundle().apply {
            putParcelable("data", bean)
            putParcelable("location", latLng)
        }
        mView.startActivity(ShopActivity::class.java, bundle)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_service_list_city -> {
                mView.showCityPicker()
            }

            R.id.tv_service_map -> mView.finish()

        }
    }

    override fun processData(data: ServiceProviderListBean) {
        serviceList = data
        // Each call builds a new adapter, so the click listener has to be set again before the
        // view receives it.
        adapter = ServiceListRecyclerAdapter(serviceList)
        (adapter as ServiceListRecyclerAdapter).run {
            setItemClickListener(this@ServiceListPresenter)
        }
        adapter.run { mView.setAdapter(this) }
    }


    init {
        mView.presenter = this
    }

    override fun start() {
    }


}
