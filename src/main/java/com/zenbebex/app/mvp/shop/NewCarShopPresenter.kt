package com.zenbebex.app.mvp.shop

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import com.zenbebex.app.data.AppExecutors
import com.zenbebex.app.http.bean.CarListBean
import com.zenbebex.app.http.bean.requestBean.Shop
import com.zenbebex.app.http.RetrofitSingleton
import com.zenbebex.app.mvp.webview.WebViewActivity
import com.zenbebex.app.mvp.webview.WebViewRoute
import com.zenbebex.app.util.CommonUtil
import com.zenbebex.app.util.ConstantUtil
import com.zenbebex.app.util.DesUtil
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NewCarShopPresenter(val mView: ShopContract.NewView) : ShopContract.NewPresenter {

    override lateinit var viewAdapter: RecyclerView.Adapter<*>
    val carList: CarListBean
    private var request: Shop

    init {
        carList = CarListBean()
        request = Shop("0", "news")
        mView.presenter = this
    }

    override fun setShop(id: Int) {
        request.deptId = id.toString()
        // Another shop (or the same one shown again) lists from its first page.
        request.page = 1
        fetchCarsData(request, true)
    }

    override fun start() {
        // The adapter keeps this carList object, so later updates only reassign its rows and then
        // notify, rather than building a new adapter.
        val adapter = NewCarShopRecyclerAdapter(carList, mView.mContext)
        adapter.setItemClickListener(object : NewCarShopRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, carId: Int) {
                mView.startActivity(
                    WebViewActivity::class.java,
                    Bundle().apply {
                        putInt("route", WebViewRoute.NEWCAR.route)
                        putString("url", ConstantUtil.NEWCARDETAIL + "/" + carId)
                        putInt("carId", carId)
                    }
                )
            }
        })
        this.viewAdapter = adapter
    }

    override fun onClick(v: View?) {
    }

    override fun onLoadMore() {
        request.page++
        fetchCarsData(request, false)
    }

    override fun onRefresh() {
        request.page = 1
        fetchCarsData(request, true)
    }

    private fun fetchCarsData(request: Shop, isReplace: Boolean) {
        // Read now, as a refresh or load-more may change the page before this request is sent.
        val apiRequest = CommonUtil.toJson(request)
        GlobalScope.launch(AppExecutors.networkContext) {

            try {
                // The request is sent as DES-encrypted JSON from DesUtil, not as plain fields.
                val body = DesUtil.encrypt(apiRequest)
                val getCars =
                    RetrofitSingleton.instant.fetchShopProduct(body)
                val response = getCars.await()
                // A nonzero errno ends the loading state over the rows as they are, puts a
                // load-more's page back, shows the failure message and leaves carList and the
                // adapter untouched.
                if (response.errno != 0) {
                    withContext(AppExecutors.uiCountext) {
                        mView.processCarList(carList, isReplace)
                        if (!isReplace) request.page--
                        mView.showMsg("获取商铺新车信息失败")
                    }
                    return@launch
                }

                // The view gets the raw page data before carList changes.
                withContext(AppExecutors.uiCountext) {
                    mView.processCarList(response.data, isReplace)
                }

                withContext(AppExecutors.uiCountext) {
                    // Refresh and setShop replace the rows. Load-more appends to a copy of the
                    // current rows and assigns it back to the same carList, on the UI context
                    // beside the notify.
                    if (isReplace) {
                        carList.rows = response.data.rows
                    } else {
                        val temp = carList.rows?.toMutableList()
                        response.data.rows?.let { temp?.addAll(it) }
                        carList.rows = temp
                    }
                    viewAdapter.notifyDataSetChanged()
                }

            } catch (e: Exception) {
                e.printStackTrace()
                // Any exception from encoding, the network or parsing is handled as an errno
                // failure.
                withContext(AppExecutors.uiCountext) {
                    mView.processCarList(carList, isReplace)
                    if (!isReplace) request.page--
                    mView.showMsg("获取商铺新车信息失败")
                }
            }

        }
    }
}
