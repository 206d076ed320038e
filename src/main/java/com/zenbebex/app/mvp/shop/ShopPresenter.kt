/*
 * Presents the shop screen: builds four tab fragments, each paired with its own presenter. When
 * realStart receives a provider and location, it stores both, pushes the provider to the view,
 * passes the location to the rental tab and creates the pager adapter. Constructing it assigns
 * itself as the view's presenter, so it must exist before the fragment's view is created. A back
 * click finishes the screen, and a navigation click opens the Amap route page from the stored
 * location to the provider.
 */
package com.zenbebex.app.mvp.shop

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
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
import com.zenbebex.app.http.bean.ServiceProviderListBean
import com.zenbebex.app.util.MyApplication

class ShopPresenter( val mView : ShopContract.View ) : ShopContract.Presenter,INaviInfoCallback{

    /**
     * Assigned only in realStart; the fragment reads it right after calling that method.
     */
    override lateinit var viewPageAdapter: FragmentPagerAdapter

    val newCarShopFragment = NewCarShopFragment()
    val newCarShopPresenter = NewCarShopPresenter(newCarShopFragment)

    val rentCarShopFragment = RentCarShopFragment()
    val rentCarShopPresenter = RentCarShopPresenter(rentCarShopFragment)

    val usedCarShopFragment = UsedCarShopFragment()
    val usedCarShopPresenter = UsedCarShopPresenter(usedCarShopFragment)

    val serviceShopFragment = ServiceShopFragment()
    val serviceShopPresenter = ServiceShopPresenter(serviceShopFragment)


    /**
     * These stay null until realStart runs; the navigation click checks them.
     */
    private var mLocation : LatLng? = null
    private var mData: ServiceProviderListBean.RowsBean? = null


    /**
     * Index order sets tab positions and must match the title list in ShopFragment.
     */
    private val fragmentList : List<Fragment> = listOf(
        newCarShopFragment,usedCarShopFragment,rentCarShopFragment,serviceShopFragment
    )

    init {
        mView.presenter = this
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.iv_shop_header_back -> mView.finish()
            R.id.tv_shop_header_navigation -> {
                // Before realStart has run, the navigation click does nothing.
                if (mData != null && mLocation != null) {
                    val amapNaviPage = AmapNaviPage.getInstance()
                    val startPoi = Poi("当前位置", mLocation, "")
                    // The destination is built from the provider's lat and lon, latitude first as
                    // LatLng expects.
                    val endPoi = Poi(mData!!.name, LatLng(mData!!.lat, mData!!.lon), "")
                    val params = AmapNaviParams(startPoi, null, endPoi, AmapNaviType.DRIVER)
                        .setTheme(AmapNaviTheme.WHITE)
                    params.setUseInnerVoice(true)
                    // Uses the application context and passes this presenter as the navigation
                    // callback.
                    amapNaviPage.showRouteActivity(MyApplication.instance, params, this)
                }

            }
        }
    }

    override fun start() {


    }

    override fun realStart(data : ServiceProviderListBean.RowsBean , loc: LatLng) {

        mData = data
        mLocation = loc

        mView.showShopInfo(data)

        // Only the rental tab receives the location.
        rentCarShopPresenter.setLocation(loc)

        viewPageAdapter = ShopFragmentAdapter(mView.mFragmentManager, fragmentList)

    }

    override fun onInitNaviFailure() {

    }

    override fun onGetNavigationText(p0: String?) {

    }

    override fun onLocationChange(p0: AMapNaviLocation?) {

    }

    override fun onArriveDestination(p0: Boolean) {

    }

    override fun onStartNavi(p0: Int) {

    }

    override fun onCalculateRouteSuccess(p0: IntArray?) {

    }

    override fun getCustomNaviView(): View? {
        return null
    }

    override fun onArrivedWayPoint(p0: Int) {

    }

    override fun onCalculateRouteFailure(p0: Int) {

    }

    override fun onExitPage(p0: Int) {

    }

    override fun getCustomNaviBottomView(): View? {
        return null
    }

    override fun onReCalculateRoute(p0: Int) {

    }

    override fun onStopSpeaking() {

    }

    override fun onStrategyChanged(p0: Int) {

    }

}
