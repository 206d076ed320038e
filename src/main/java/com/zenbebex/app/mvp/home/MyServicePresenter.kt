/*
 * Presenter for the merchant-service screen: it keeps the last location, the merchant picked from
 * search and the merchant details fetched from the server, and turns view clicks into login or
 * search screens, dialing, a driving route or a bind request. start reads the cached "user_info"
 * and, if its deptId is positive, calls fetchMerchantInfo, which fills merchantInfo; the dial and
 * route buttons need that result. Binding and fetching run in GlobalScope coroutines that send an
 * encrypted JSON body with the token from "login_info" and switch to AppExecutors.uiCountext
 * before touching the view. It is also the navigation page's callback and ignores every event it
 * gets there.
 */
package com.zenbebex.app.mvp.home

import android.content.Intent
import android.net.Uri
import android.view.View

import com.amap.api.location.AMapLocation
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
import com.zenbebex.app.http.bean.MerchantInfoResp
import com.zenbebex.app.http.bean.MerchantSearchResp
import com.zenbebex.app.http.bean.UserInfo
import com.zenbebex.app.http.bean.requestBean.BindMerchantReq
import com.zenbebex.app.http.bean.requestBean.MerchantInfoReq
import com.zenbebex.app.mvp.login.LoginActivity
import com.zenbebex.app.util.CommonUtil
import com.zenbebex.app.util.DesUtil
import com.zenbebex.app.util.MyApplication
import com.orhanobut.hawk.Hawk

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MyServicePresenter(val mView: HomeContract.MSView) : HomeContract.MSPresenter ,INaviInfoCallback{

    /**
     * Set by saveLocation; the route button refuses to plan a route while this is null.
     */
    var location: AMapLocation? = null

    /**
     * Set through setBeanData; binding is only attempted while this is non-null.
     */
    var bean: MerchantSearchResp.RowsBean? = null
    /**
     * Written from the network coroutine in fetchMerchantInfo and read later by click handling.
     */
    var merchantInfo:MerchantInfoResp? = null

    /**
     * Registers itself with the view at construction, so the view holds its presenter before start
     * is called.
     */
    init {
        mView.presenter = this
    }

    override fun saveLocation(location: AMapLocation) {
        this.location = location
    }

    /**
     * A null argument clears bean without telling the view.
     */
    override fun setBeanData(parcelableExtra: MerchantSearchResp.RowsBean?) {
        this.bean =parcelableExtra
        this.bean?.let {
            mView.showBean(it)
        }
    }


    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.tv_myservice_search, R.id.tv_myservice_search_result -> {
                // Search and bind both require a stored "login_info"; without it the view is sent
                // to LoginActivity instead.
                if (Hawk.contains("login_info"))
                    mView.gotoSearch()
                else
                    mView.gotoLogin(LoginActivity::class.java,null)
            }

            R.id.btn_myservice_bind -> {
                if (!Hawk.contains("login_info"))
                    mView.gotoLogin(LoginActivity::class.java,null)
                else {
                    if(bean == null)
                        mView.showMsg("请先选择商家")
                    else
                        updateMerchant()
                }

            }
            R.id.tv_my_merchant_counsel -> {
               // Does nothing until merchant info has loaded; ACTION_DIAL opens the dialer with
               // the number filled in rather than placing the call.
               merchantInfo?.let {
                   val uri = Uri.parse("tel:" + it.phone)
                   mView.startCall(Intent(Intent.ACTION_DIAL, uri))
               }
            }

            R.id.tv_my_merchant_navi -> {
                // Both location and merchantInfo must be present; when merchantInfo is null the
                // elvis branch shows the failure message.
                if(location == null)
                    mView.showMsg("当前位置信息获取失败")
                else
                    merchantInfo?.let {
                        val mAmapNaviPage = AmapNaviPage.getInstance()
                        // Route runs from the current position, with no waypoints, to the
                        // merchant's lat/lon in driving mode.
                        val naviParams = AmapNaviParams(Poi("当前位置", LatLng(location!!.latitude,location!!.longitude), ""),
                                null,
                                Poi(it.name, LatLng(it.lat,it.lon), ""), AmapNaviType.DRIVER)
                                .setTheme(AmapNaviTheme.WHITE)

                        naviParams.isUseInnerVoice = true

                        // Passing this makes the presenter receive the navigation page's
                        // callbacks.
                        mAmapNaviPage.showRouteActivity(MyApplication.instance, naviParams, this)
                    }?: mView.showMsg("服务商户信息获取失败")
            }

            R.id.tv_my_merchant_new -> {
                mView.gotoNewCar()
            }
            R.id.tv_my_merchant_used -> {
                mView.gotoUsedCar()
            }
            R.id.tv_my_merchant_rent -> {
                mView.gotoRentCar()
            }
            R.id.tv_my_merchant_wash -> {
                mView.gotoWash()
            }
            R.id.tv_my_merchant_upkeep -> {
                // The key string tells the view which service page to open.
                mView.gotoService("upkeep")
            }
            R.id.tv_my_merchant_repair -> {
                mView.gotoService("repair")
            }
            R.id.tv_my_merchant_tyre -> {
                mView.gotoService("tyre")
            }
            R.id.tv_my_merchant_beautify -> {
                mView.gotoService("beautify")
            }
            R.id.tv_my_merchant_rescue -> {
                mView.gotoService("rescue")
            }
        }
    }


    /**
     * 绑定商户
     */
    private fun updateMerchant() {
        // The coroutine reads bean when it runs, not when the button was pressed.
        GlobalScope.launch(Dispatchers.Default) {
            try {
                val deffer = RetrofitSingleton.instant
                        .bindMerchant(Hawk.get<LoginBean>("login_info").token,
                                DesUtil.encrypt(CommonUtil.toJson(BindMerchantReq(bean!!.dept_id))))

                val data = deffer.await()

                // errno 0 means success; otherwise errmsg is shown only if the server sent one.
                if(data.errno == 0) {
                    // The cached user now has this merchant, since the view's onStart reads it.
                    Hawk.get<UserInfo>("user_info")?.let { Hawk.put("user_info", it.apply { deptId = bean?.dept_id }) }
                    withContext(AppExecutors.uiCountext) {
                        mView.showMsg("绑定商家成功")
                        // The view receives the same dept_id that was just stored in the cached
                        // user.
                        mView.processBind(bean?.dept_id)
                    }
                } else {
                    withContext(AppExecutors.uiCountext) {
                        data.errmsg?.let {
                            mView.showMsg(it)
                        }
                    }

                }
            } catch (e:Exception) {
                // Any failure, whether network or parsing, is only printed; the view shows no
                // message.
                e.printStackTrace()
            }

        }
    }

    /**
     * 用户已绑定商户（deptId > 0）时获取商户信息
     */
    override fun start() {
        // A missing user or deptId skips the fetch; after toInt, 0 or less counts as no merchant
        // bound, so deptId 0 does nothing while 12 calls fetchMerchantInfo(12).
        Hawk.get<UserInfo>("user_info")?.deptId?.let {
            val id = it.toInt()
            if(id > 0)
                fetchMerchantInfo(id)
        }
    }

    /**
     * 获取当前商户信息
     */
    override fun fetchMerchantInfo(deptid:Int) {
        // Runs on AppExecutors.networkContext; the token read assumes "login_info" is stored.
        GlobalScope.launch(AppExecutors.networkContext) {
            try {
                val deffer = RetrofitSingleton.instant
                                                .fetchMerchantInfo(Hawk.get<LoginBean>("login_info").token,
                                                        DesUtil.encrypt(CommonUtil.toJson(MerchantInfoReq(deptid))))

                val data = deffer.await()

                if(data.errno == 0) {
                   // Assigned before switching to the UI context, so any click after showMerchant
                   // sees the loaded merchant.
                   merchantInfo = data.data
                    withContext(AppExecutors.uiCountext) {
                        mView.showMerchant(data.data)
                    }
                } else {
                    withContext(AppExecutors.uiCountext) {
                        data.errmsg?.let {
                            mView.showMsg(it)
                        }
                    }

                }
            } catch (e:Exception) {
                // Errors are only printed, leaving merchantInfo as it was.
                e.printStackTrace()
            }

        }
    }

    /**
     * Returning null here and in getCustomNaviView keeps the navigation page's default layout; the
     * remaining callbacks are left empty.
     */
    override fun getCustomNaviBottomView(): View? = null

    override fun onArriveDestination(p0: Boolean) {
    }

    override fun getCustomNaviView(): View? = null

    override fun onArrivedWayPoint(p0: Int) {
    }

    override fun onCalculateRouteFailure(p0: Int) {
    }

    override fun onCalculateRouteSuccess(p0: IntArray?) {
    }

    override fun onExitPage(p0: Int) {
    }

    override fun onGetNavigationText(p0: String?) {
    }

    override fun onInitNaviFailure() {
    }

    override fun onLocationChange(p0: AMapNaviLocation?) {
    }

    override fun onReCalculateRoute(p0: Int) {
    }

    override fun onStartNavi(p0: Int) {
    }

    override fun onStopSpeaking() {
    }

    override fun onStrategyChanged(p0: Int) {
    }

}
