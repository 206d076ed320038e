/*
 * Presenter for the service map screen. start() requests providers using the view's start
 * coordinates, then gives the result to the view and posts it as a sticky EventBus event. Clicks
 * go to view actions, and item clicks open the shop screen with the chosen row and the start
 * coordinates. The overrides from onExitPage through onStrategyChanged have empty bodies, and both
 * custom view getters return null.
 */
package com.zenbebex.app.mvp.home

import android.os.Bundle
import android.view.View
import android.widget.AdapterView

import com.amap.api.navi.model.AMapNaviLocation
import com.zenbebex.app.R
import com.zenbebex.app.data.AppExecutors
import com.zenbebex.app.http.RetrofitSingleton
import com.zenbebex.app.http.bean.ServiceProviderListBean
import com.zenbebex.app.http.bean.requestBean.ServiceProvider
import com.zenbebex.app.mvp.shop.ShopActivity
import com.zenbebex.app.util.CommonUtil
import com.zenbebex.app.util.DesUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus

class ServicePresenter(val serviceView: HomeContract.ServiceView) : HomeContract.SPresenter {
    override fun onExitPage(i: Int) {
    }

    override fun getCustomNaviView(): View? {
        return null
    }

    override fun getCustomNaviBottomView(): View? {
        return null
    }

    override fun onArrivedWayPoint(p0: Int) {
    }

    override fun onGetNavigationText(p0: String?) {
    }

    override fun onStopSpeaking() {
    }

    override fun onLocationChange(p0: AMapNaviLocation?) {
    }

    override fun onStartNavi(p0: Int) {
    }

    override fun onArriveDestination(p0: Boolean) {
    }

    override fun onCalculateRouteSuccess(p0: IntArray?) {
    }

    override fun onCalculateRouteFailure(p0: Int) {
    }

    override fun onInitNaviFailure() {
    }

    override fun onReCalculateRoute(p0: Int) {
    }

    override fun onStrategyChanged(p0: Int) {
    }

    var first = true
    /**
     * One request object is reused for every fetch. Its lat and lon keep earlier values when a
     * later call finds no start coordinates.
     */
    private val serviceProvider: ServiceProvider = ServiceProvider()



    init {
        serviceView.presenter = this
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Precondition: the adapter behind parent must supply RowsBean items, or this cast throws.
        val bean = parent?.getItemAtPosition(position) as ServiceProviderListBean.RowsBean
        val bundle = Bundle().apply {
            putParcelable("data",bean)
            putParcelable("location",serviceView.startLatlon)
        }

       serviceView.startActivity(ShopActivity::class.java, bundle)
    }

    override fun start() {
        fetchServiceProvider()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_service_city -> serviceView.showCityPicker()
            R.id.tv_service_shop -> serviceView.showShopList()
            R.id.tv_service_list -> serviceView.switch2List()
            R.id.iv_service_list_shrink -> serviceView.hideShopList()
        }
    }

    private fun fetchServiceProvider() {

        // The coordinates are stored as strings and are only updated when the view has a start
        // position.
        serviceView.startLatlon?.run {
            serviceProvider.lat = latitude.toString()
            serviceProvider.lon = longitude.toString()
        }
        // The request runs on the Default dispatcher. The body sent is serviceProvider serialised
        // to JSON and passed through DesUtil.encrypt.
        GlobalScope.launch(Dispatchers.Default) {
            try {
                val deferred = RetrofitSingleton.instant.fetchServiceProvider(
                        DesUtil.encrypt(CommonUtil.toJson(serviceProvider)))
                val data = deferred.await()
                // Only errno 0 updates the UI. Other codes are dropped without notice, and
                // exceptions are only printed.
                if (data.errno == 0) {
                    // The view and the EventBus post are touched only after switching to
                    // AppExecutors.uiCountext.
                    withContext(AppExecutors.uiCountext) {
                        serviceView.showServiceProvider(data.data)
                        // Because the event is sticky, subscribers that register later still
                        // receive the latest provider list.
                        EventBus.getDefault().postSticky(data.data)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

}
