package com.zenbebex.app.mvp.shop

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View

import com.amap.api.maps.model.LatLng
import com.zenbebex.app.data.AppExecutors
import com.zenbebex.app.http.RetrofitSingleton
import com.zenbebex.app.http.bean.CarListBean
import com.zenbebex.app.http.bean.requestBean.Shop
import com.zenbebex.app.mvp.webview.WebViewActivity
import com.zenbebex.app.mvp.webview.WebViewRoute
import com.zenbebex.app.util.CommonUtil
import com.zenbebex.app.util.ConstantUtil
import com.zenbebex.app.util.DesUtil

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RentCarShopPresenter(val mView: ShopContract.RentView) : ShopContract.RentPresenter {
    override lateinit var viewAdapter: RecyclerView.Adapter<*>
    val carList = CarListBean()
    private var request = Shop("0", "rentings")

    init {
        mView.presenter = this
    }

    override fun setLocation(loc: LatLng) {
        // The location is only stored here and takes effect on the next fetch.
        request.lat = loc.latitude
        request.lon = loc.longitude
    }

    override fun setShop(id: Int) {
        request.deptId = "$id"
        // Another shop (or the same one shown again) lists from its first page.
        request.page = 1
        fetchCarsData(request, true)
    }

    override fun onClick(v: View?) {
    }

    override fun start() {
        val adapter = RentCarShopRecyclerAdapter(carList, mView.mContext)
        adapter.setItemClickListener(object : RentCarShopRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, carId: Int) {
                mView.startActivity(WebViewActivity::class.java, Bundle().apply {
                    putInt("route", WebViewRoute.RENTCAR.route)
                    putString("url", ConstantUtil.RENTCARDETAIL + "/" + carId)
                })
            }
        })
        // start() must run before any fetch completes; until then viewAdapter is uninitialized, so
        // the notify call after a fetch throws and is reported as a failure.
        viewAdapter = adapter
    }

    override fun onLoadMore() {
        // The page advances before the request and goes back if it fails.
        request.page += 1
        fetchCarsData(request, false)
    }

    override fun onRefresh() {
        request.page = 1
        fetchCarsData(request, true)
    }

    private fun fetchCarsData(request: Shop, isReplace: Boolean) {
        // Read now, as a refresh or load-more may change the page before this request is sent.
        val json = CommonUtil.toJson(request)
        GlobalScope.launch(AppExecutors.networkContext) {
            try {
                // The request carries the page and location set when the fetch started.
                val data = RetrofitSingleton.instant.fetchShopProduct(DesUtil.encrypt(json)).await()
                // A nonzero errno ends the loading state over the rows as they are, puts a
                // load-more's page back, shows the failure message and leaves carList unchanged.
                if (data.errno != 0) {
                    withContext(AppExecutors.uiCountext) {
                        mView.processCarList(carList, isReplace)
                        if (!isReplace) request.page--
                        mView.showMsg("获取商铺新车信息失败")
                    }
                    return@launch
                }
                withContext(AppExecutors.uiCountext) {
                    mView.processCarList(data.data, isReplace)
                }
                withContext(AppExecutors.uiCountext) {
                    // The rows change on the UI context, beside the notify.
                    if (isReplace) {
                        carList.rows = data.data.rows
                    } else {
                        // Rows are appended to a copy, so the previous list is never changed in place;
                        // if either list is null, no new rows are added.
                        val newCarList = carList.rows?.toMutableList()
                        val newRows = data.data.rows
                        if (newRows != null && newCarList != null) {
                            newCarList.addAll(newRows)
                        }
                        carList.rows = newCarList
                    }
                    viewAdapter.notifyDataSetChanged()
                }

            } catch (e: Exception) {
                e.printStackTrace()
                withContext(AppExecutors.uiCountext) {
                    mView.processCarList(carList, isReplace)
                    if (!isReplace) request.page--
                    mView.showMsg("获取商铺新车信息失败")
                }
            }
        }

    }
}
