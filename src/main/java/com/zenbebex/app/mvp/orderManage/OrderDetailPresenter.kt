/*
 * Loads one order's detail and drives the order detail screen from it. fetchOrderDetail requests
 * the detail on AppExecutors.networkContext, keeps the result in orderDetail, then hands it to the
 * view on AppExecutors.uiCountext. onClick reads that stored detail for two actions: starting an
 * in-app driving route from the view's location to the order's shop, or opening the product's web
 * page. The presenter is also passed as the navigation page's callback, but it ignores every
 * event. Until a fetch succeeds, orderDetail is null, so the detail-dependent clicks do nothing or
 * only show a message.
 */
package com.zenbebex.app.mvp.orderManage

import android.os.Bundle
import android.view.View

import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Poi
import com.amap.api.navi.AmapNaviPage
import com.amap.api.navi.AmapNaviParams
import com.amap.api.navi.AmapNaviTheme
import com.amap.api.navi.AmapNaviType
import com.amap.api.navi.INaviInfoCallback
import com.amap.api.navi.model.AMapNaviLocation
import com.zenbebex.app.R
import com.zenbebex.app.data.AppExecutors
import com.zenbebex.app.http.RetrofitSingleton
import com.zenbebex.app.http.bean.LoginBean
import com.zenbebex.app.http.bean.OrderDetail
import com.zenbebex.app.http.bean.requestBean.OrderId
import com.zenbebex.app.mvp.webview.WebViewActivity
import com.zenbebex.app.mvp.webview.WebViewRoute
import com.zenbebex.app.util.CommonUtil
import com.zenbebex.app.util.ConstantUtil
import com.zenbebex.app.util.DesUtil
import com.zenbebex.app.util.MyApplication
import com.orhanobut.hawk.Hawk

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The constructor takes the view; init then wires the view back to this presenter, so creating the
 * presenter is all the setup it needs.
 */
class OrderDetailPresenter(val mView: OrderManageContract.DetailView) : OrderManageContract.DetailPresenter, INaviInfoCallback {
    /**
     * Written on the network context and read in onClick; it keeps the last successful result
     * until another fetch replaces it.
     */
    var orderDetail: OrderDetail? = null

    /**
     * Every INaviInfoCallback method here has an empty body or returns null, so navigation events
     * have no effect on the presenter or the view.
     */
    override fun onCalculateRouteSuccess(p0: IntArray?) {

    }

    override fun onArrivedWayPoint(p0: Int) {

    }

    override fun onReCalculateRoute(p0: Int) {

    }

    override fun onArriveDestination(p0: Boolean) {

    }

    override fun getCustomNaviBottomView(): View? = null

    override fun onCalculateRouteFailure(p0: Int) {

    }

    override fun onInitNaviFailure() {

    }

    override fun onStartNavi(p0: Int) {

    }

    override fun onGetNavigationText(p0: String?) {


    }

    override fun onExitPage(p0: Int) {

    }

    override fun getCustomNaviView(): View? = null

    override fun onLocationChange(p0: AMapNaviLocation?) {

    }

    override fun onStopSpeaking() {

    }

    override fun onStrategyChanged(p0: Int) {

    }


    init {
        mView.presenter = this
    }

    override fun start() {
    }

    /**
     * A null orderId starts no request, so the screen stays empty and orderDetail stays null.
     */
    override fun start(orderId: Int?) {
        orderId?.let {
            fetchOrderDetail(orderId)
        }

    }

    fun fetchOrderDetail(orderId: Int) {
        GlobalScope.launch(AppExecutors.networkContext) {
            try {
                // Any exception from this block, such as a missing login record or a failed
                // request, lands in the catch below.
                val info = Hawk.get<LoginBean>("login_info")
                // The order id is sent as JSON, encrypted with DesUtil, and the login token
                // travels as a separate argument.
                val deferred = RetrofitSingleton.instant.fetchOrderDetail(info.token, DesUtil.encrypt(CommonUtil.toJson(OrderId(orderId))))
                val result = deferred.await()
                // An errno of 0 means success; any other value leaves orderDetail unchanged and
                // shows a failure message.
                if (result.errno == 0) {
                    // It is stored before the switch to the UI context, so clicks made after the
                    // view renders already see the data.
                    orderDetail = result.data
                    withContext(AppExecutors.uiCountext) {
                        mView.processOrderDetail(result.data)
                    }
                } else {
                    withContext(AppExecutors.uiCountext) {
                        mView.showMsg("获取订单信息失败")
                    }
                }

            } catch (e: Exception) {
                // The exception is only printed, so the view shows no message when the request
                // throws.
                e.printStackTrace()
            }
        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_order_detail_nav -> {
                //去定位
                if(orderDetail?.dept==null){
                    // Before the detail has loaded, or for an order without a shop, there is no
                    // end point.
                    mView.showMsg("门店位置获取失败，导航不可用")
                }else if(mView.location!=null){
                    val location = mView.location!!
                    // The route starts at the view's current coordinates and ends at the shop's
                    // lat/lon. It runs in driving mode with the white theme and the built-in
                    // voice, and this presenter receives the callbacks.
                    AmapNaviPage.getInstance().showRouteActivity(MyApplication.instance,
                            AmapNaviParams( Poi("当前位置", LatLng(location.latitude, location.longitude), ""),null, Poi(orderDetail?.dept?.name, LatLng(orderDetail?.dept?.lat!!, orderDetail?.dept?.lon!!), ""), AmapNaviType.DRIVER).setTheme(AmapNaviTheme.WHITE).apply {
                                isUseInnerVoice = true
                            }, this)
                }else{
                    mView.showMsg("当前位置获取失败，导航不可用")
                }
            }
            R.id.iv_order_detail_back -> {
                mView.finish()
            }
            R.id.view_order_detail_car -> {
                // The order type picks the web route and the base URL, and the product id is
                // appended. For example, a "news" order with productId 42 opens
                // "${ConstantUtil.NEWCARDETAIL}/42". A productId of 0 or a missing one opens
                // nothing, and any type not listed is ignored.
                when(orderDetail?.type){
                    "news"->{
                        if((orderDetail?.productId?:0)>0){
                            val bundle = Bundle().apply {
                                putInt("route",WebViewRoute.NEWCAR.route)
                                putInt("carId",orderDetail!!.productId)
                                putString("url","${ConstantUtil.NEWCARDETAIL}/${orderDetail!!.productId}")
                            }
                            mView.startActivity(WebViewActivity::class.java, bundle)
                        }

                    }
                    "olds"->{
                        if((orderDetail?.productId?:0)>0){
                            val bundle = Bundle().apply {
                                putInt("route",WebViewRoute.USEDCAR.route)
                                putInt("carId",orderDetail!!.productId)
                                putString("url","${ConstantUtil.USEDCARDETAIL}/${orderDetail!!.productId}")
                            }
                            mView.startActivity(WebViewActivity::class.java, bundle)
                        }
                    }
                    "rentings"->{
                        if((orderDetail?.productId?:0)>0){
                            val bundle = Bundle().apply {
                                putInt("route",WebViewRoute.RENTCAR.route)
                                putInt("carId",orderDetail!!.productId)
                                putString("url","${ConstantUtil.RENTCARDETAIL}/${orderDetail!!.productId}")
                            }
                            mView.startActivity(WebViewActivity::class.java, bundle)
                        }
                    }
                    "CARD","cosm"->{
                        if((orderDetail?.productId?:0)>0){
                            val bundle = Bundle().apply {
                                // Unlike the car branches, this branch passes no carId, only the
                                // route and the URL.
                                putInt("route",WebViewRoute.DEFAULT.route)
                                putString("url","${ConstantUtil.PRODUCTDETAIL}/${orderDetail!!.productId}")
                            }
                            mView.startActivity(WebViewActivity::class.java, bundle)
                        }
                    }
                    else->{ }
                }
            }
        }
    }
}
