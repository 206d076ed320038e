/*
 * Drives a shop's service listing by posting an encrypted JSON product query and merging the
 * returned rows into one list that the adapter built in start reads. setShop and onRefresh reload
 * from page one and replace the rows, while onLoadMore asks for the next page and appends. start
 * must run before any fetch returns, since the result handler notifies viewAdapter. Network calls
 * run on the network context, and view or list changes run on the UI context.
 */
package com.zenbebex.app.mvp.shop

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View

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

class ServiceShopPresenter(val mView: ShopContract.ServiceView) : ShopContract.ServicePresenter {

    override lateinit var viewAdapter: RecyclerView.Adapter<*>
    /**
     * The adapter holds this same object, so changing its rows and then notifying is how the list
     * redraws.
     */
    val carList: CarListBean = CarListBean()

    /**
     * One mutable query is reused by every fetch, so its shop id and page carry over between
     * calls.
     */
    private var request = Shop("0", "cosm")

    override fun setShop(id: Int) {
        request.deptId = id.toString()
        // Another shop (or the same one shown again) lists from its first page.
        request.page = 1
        fetchCarsData(request, true)
    }

    init {
        mView.presenter = this
    }

    override fun start() {
        // Tapping a row opens the product detail page in a web view, with the car id appended as
        // the last URL path segment.
        viewAdapter = ServiceShopRecyclerAdapter(carList, mView.mContext).apply {
            setItemClickListener(object : ServiceShopRecyclerAdapter.OnItemClickListener {
                override fun onItemClick(view: View, carId: Int) {
                    mView.startActivity(WebViewActivity::class.java, Bundle().apply {
                        putInt("route", WebViewRoute.DEFAULT.route)
                        putString("url", ConstantUtil.PRODUCTDETAIL + "/" + carId)
                    })
                }
            })
        }
    }


    override fun onLoadMore() {
        // A failed fetch moves the page back, so after a failure on page 3 the next load-more asks
        // for page 3 again.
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
                val response = RetrofitSingleton.instant.fetchShopProduct(
                        DesUtil.encrypt(json)
                ).await()
                // A nonzero errno is handled the same way as a thrown error below.
                if (response.errno != 0) {
                    // The loading state ends over the rows as they are and a load-more's page goes back.
                    withContext(AppExecutors.uiCountext) {
                        mView.processCarList(carList, isReplace)
                        if (!isReplace) request.page--
                        mView.showMsg("获取商铺服务信息失败")
                    }
                } else {
                    withContext(AppExecutors.uiCountext) {
                        mView.processCarList(response.data, isReplace)
                    }
                    withContext(AppExecutors.uiCountext) {
                        // The rows change on the UI context, beside the notify.
                        if (isReplace) {
                            carList.rows = response.data.rows
                        } else {
                            // Builds a mutable copy of the current rows and appends to it, rather
                            // than changing the list the adapter already holds.
                            carList.rows = carList.rows?.toMutableList() ?.apply {
                                response.data.rows?.let { addAll(it) }
                            }
                        }
                        viewAdapter.notifyDataSetChanged()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                withContext(AppExecutors.uiCountext) {
                    mView.processCarList(carList, isReplace)
                    if (!isReplace) request.page--
                    mView.showMsg("获取商铺服务信息失败")
                }
            }
        }
    }

    override fun onClick(v: View?) {
    }
}
