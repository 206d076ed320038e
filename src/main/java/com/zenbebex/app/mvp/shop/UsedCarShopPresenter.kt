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

class UsedCarShopPresenter(val mView:ShopContract.UsedView) :
    ShopContract.UsedPresenter {
    override lateinit var viewAdapter: RecyclerView.Adapter<*>
    val carList = CarListBean()
    private  var request: Shop = Shop("0", "olds")
    init {
        // Assigning itself here fills the view's lateinit presenter, so this must be built before
        // the view's onViewCreated runs.
        mView.presenter = this
    }
    override fun onClick(v: View?) {

    }

    override fun setShop(id: Int) {
        request.deptId = id.toString()
        // Another shop (or the same one shown again) lists from its first page.
        request.page = 1
        fetchCarsData(request,true)
    }

    override fun start() {
        viewAdapter = UsedCarShopRecyclerAdapter(carList,mView.mContext).also {
            it.setItemClickListener(object : UsedCarShopRecyclerAdapter.OnItemClickListener{
                override fun onItemClick(view: View, carId: Int) {
                    mView.startActivity(WebViewActivity::class.java,Bundle().apply {
                        putInt("route", WebViewRoute.USEDCAR.route)
                        putString("url", ConstantUtil.USEDCARDETAIL+"/"+carId)
                        putInt("carId", carId)
                    })
                }

            })
        }
    }

    override fun onLoadMore() {
        // The page is advanced before the request is sent, and goes back if it fails.
        request.page++
        fetchCarsData(request,false)
    }

    override fun onRefresh() {
        request.page = 1
        fetchCarsData(request, true)
    }

    private fun fetchCarsData(request: Shop, isReplace: Boolean) {
        // Read now, as a refresh or load-more may change the page before this request is sent.
        val json = CommonUtil.toJson(request)
        GlobalScope.launch(AppExecutors.networkContext) {
            // 获取二手车列表
            try {
                // The request is serialized to JSON and encrypted. The result is the only
                // parameter sent.
                val body = DesUtil.encrypt(json)
                val data = RetrofitSingleton.instant.fetchShopProduct(body).await()
                // A non-zero errno leaves carList unchanged; on the UI context the refresh or load
                // state ends, a load-more's page goes back and the message shows.
                if(data.errno != 0) {
                    withContext(AppExecutors.uiCountext){
                        mView.processCarList(carList,isReplace)
                        if (!isReplace) request.page--
                        mView.showMsg("获取商铺新车信息失败")
                    }
                    return@launch
                }
                // The view sees the new page before carList is updated and the adapter notified.
                withContext(AppExecutors.uiCountext){
                    mView.processCarList(data.data,isReplace)
                }
                withContext(AppExecutors.uiCountext){
                    // The rows change on the UI context, beside the notify.
                    if (isReplace){
                        carList.rows = data.data.rows
                    } else{
                        // Appends the page to the list, for example 10 rows plus 10 gives 20. A null
                        // rows list stays null.
                        carList.rows = carList.rows?.toMutableList()?.also {l->
                            data.data.rows?.let {
                                l.addAll(it)
                            }
                        }
                    }
                    viewAdapter.notifyDataSetChanged()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                withContext(AppExecutors.uiCountext){
                    mView.processCarList(carList,isReplace)
                    if (!isReplace) request.page--
                    mView.showMsg("获取商铺服务信息失败")
                }
            }
        }
    }
}
