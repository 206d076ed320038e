/*
 * Groups the view and presenter interfaces for the home tabs and the screens reached from them,
 * one pair per screen. Each view is typed on its presenter through BaseViewOld or, for the
 * merchant detail screen, BaseView. Every presenter extends BasePresenter and
 * View.OnClickListener, so a view can hand its click events straight to the presenter. Presenters
 * push results back through view methods such as showBanners or showServiceProvider, and some
 * presenters also take AMap location results or act as refresh, navigation or list item listeners.
 */
package com.zenbebex.app.mvp.home

import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.widget.AdapterView

import com.amap.api.location.AMapLocation
import com.amap.api.maps.model.LatLng
import com.amap.api.navi.INaviInfoCallback
import com.zenbebex.app.http.bean.HomeBean
import com.zenbebex.app.http.bean.MerchantInfoResp
import com.zenbebex.app.http.bean.MerchantSearchResp
import com.zenbebex.app.http.bean.ServiceProviderListBean
import com.zenbebex.app.http.bean.UserInfo
import com.zenbebex.app.mvp.BasePresenter
import com.zenbebex.app.mvp.BaseView
import com.zenbebex.app.mvp.BaseViewOld
import com.zenbebex.app.mvp.login.LoginActivity

interface HomeContract {
    /**
     * 首页Tab，显示与切换的View
     */
    interface View : BaseViewOld<Presenter> {

        fun initComponent()

        fun showTab(index: Int)

        fun hiddenTab(index: Int)

        fun showFragment(index: Int)
    }

    /**
     * 首页Tab逻辑处理
     */
    interface Presenter : BasePresenter ,android.view.View.OnClickListener{

        /**
         * Declared as a var, so implementations must expose both a getter and a setter.
         */
        var currentTab:Int

        fun switchFragment(index:Int)

        fun canExit():Boolean

    }

    /**
     * 首页View
     */
    interface HomePageView : BaseViewOld<HPresenter> {
        fun showLoading()
        fun hideLoading()
        fun showMessage(msg: String)

        /**
         * The banner, plat and article lists are nullable, so a view must handle null as well as
         * empty lists.
         */
        fun showBanners(bancensBeans: List<HomeBean.BancensBean>?)

        fun showPlats(platsBeans: List<HomeBean.PlatsBean>?)

        fun showArticles(articlesBeans: List<HomeBean.ArticlesBean>?)

        fun showCityPicker()

        fun onLocationListener(aMapLocation: AMapLocation)
    }

    /**
     * 首页数据处理
     */
    interface HPresenter : BasePresenter ,android.view.View.OnClickListener,SwipeRefreshLayout.OnRefreshListener{

        /**
         * url may be null, so implementations must accept a click without a url.
         */
        fun bindClick(view: android.view.View, url: String?)

        /**
         * Exposed as a property so the view can fetch it and attach it to an AdapterView.
         */
        var articleItemListener: AdapterView.OnItemClickListener
    }
//    找服务
    interface ServiceView : BaseViewOld<SPresenter> {
        /**
         * Nullable, so a view may have no start point yet.
         */
        var startLatlon: LatLng?

        fun showServiceProvider(serviceProviderListBean: ServiceProviderListBean)

        fun showCityPicker()

        fun switch2List()

        fun hideShopList()

        fun showShopList()
    }
//找服务处理

    interface SPresenter:BasePresenter,android.view.View.OnClickListener,INaviInfoCallback,AdapterView.OnItemClickListener
//找服务列表
    interface SLView:BaseViewOld<SLPresent>{
        fun showCityPicker()

        /**
         * The star projection lets the presenter supply an adapter of any ViewHolder type.
         */
        fun setAdapter(adapter: RecyclerView.Adapter<*>)
    }
//找服务列表处理
    interface SLPresent:BasePresenter,android.view.View.OnClickListener{
        fun processData(bean:ServiceProviderListBean)
        /**
         * Takes a non-null AMapLocation, so callers must skip failed or absent location results.
         */
        fun setLocation(amapLocation: AMapLocation)
    }
    interface FindView :BaseViewOld<FPresenter>{
        fun gotoWasherStart()
        fun gotoPay()
    }

    public interface FPresenter:BasePresenter,android.view.View.OnClickListener{
        fun processQR(qrCode:String)
        fun checkQRcode(qrCode:String)
        fun fetchData(amapLocation: AMapLocation)

        /**
         * Read-only and nullable, so a view must check for null before attaching it.
         */
        val adapter: RecyclerView.Adapter<*>?
    }
    interface MineView:BaseViewOld<MPresenter>{
        fun hideUserInfo()
        fun showUserInfo(userInfo: UserInfo)
    }
    interface MPresenter:BasePresenter ,android.view.View.OnClickListener{

    }
    /**
     * 商家详情页
     */
    interface MSView:BaseView<MSPresenter>{
        fun showMerchant(merchantSearchResp: MerchantInfoResp)
        fun showBean(rowsBean: MerchantSearchResp.RowsBean)
        fun gotoService(service: String)
        fun startCall(intent: Intent)
        fun processBind(id: Int?)
        fun gotoWash()
        fun gotoRentCar()
        fun gotoNewCar()
        fun gotoSearch()
        fun gotoUsedCar()
        /**
         * The Bundle is nullable, so callers may open login without extras.
         */
        fun gotoLogin(java: Class<LoginActivity>,bundle: Bundle?)

    }
    interface MSPresenter:BasePresenter,android.view.View.OnClickListener{
        fun saveLocation(amapLocation: AMapLocation)
        /**
         * Accepts a null bean, so implementations must cope with missing intent data.
         */
        fun setBeanData(parcelableExtra: MerchantSearchResp.RowsBean?)

        /**
         * Takes a non-null Int, unlike processBind, whose id may be null.
         */
        fun fetchMerchantInfo(id: Int)
    }


}
