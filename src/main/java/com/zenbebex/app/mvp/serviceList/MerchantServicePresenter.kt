/*
 * Loads the product list for one service type and pushes it into a grid adapter. The constructor
 * builds the adapter over a shared data object, registers itself as the item-click listener, and
 * installs itself as the view's presenter. start() turns the view's service type into a request
 * tag. It then fetches on a background coroutine and switches to the UI context to show an empty
 * state, fill rows, or show an error message. Item clicks are passed back to the view as ids.
 */
package com.zenbebex.app.mvp.serviceList

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View

import com.zenbebex.app.data.AppExecutors
import com.zenbebex.app.http.RetrofitSingleton
import com.zenbebex.app.http.bean.LoginBean
import com.zenbebex.app.http.bean.MerchantServiceResp
import com.zenbebex.app.http.bean.requestBean.MerchantServiceReq
import com.zenbebex.app.util.CommonUtil
import com.zenbebex.app.util.DesUtil
import com.orhanobut.hawk.Hawk

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MerchantServicePresenter(val mView:ServiceListContract.View,val mContext: Context) : ServiceListContract.Presenter,MerchantServiceRecyclerAdapter.OnItemClickListener {
    override val adapter: RecyclerView.Adapter<*>
    /**
     * Shared with the adapter; start() replaces its rows in place rather than creating a new
     * adapter.
     */
    val data = MerchantServiceResp()
    /**
     * "tyre" remains the tag whenever the view returns null or a type not matched below.
     */
    val request = MerchantServiceReq(tags = "tyre") //发来的，切换界面这里也修改
    init {
        adapter = MerchantServiceRecyclerAdapter(data,mContext)
        (adapter as MerchantServiceRecyclerAdapter).setItemClickListener(this)
        mView.presenter = this
             }

    override fun onItemClick(view: View, id: Int) {
        mView.gotoWebview(id)
    }

    override fun onLoadMore() {

    }

    override fun onRefresh() {

    }

    override fun start() {
        mView.getTheServiceType()?.let {
            // Two types share one tag: "repair" and "upkeep" both send "maintain", and "beautify"
            // sends "cosm".
            when(it){
                "repair" -> request.tags = "maintain"
                "rescue" -> request.tags = "help"
                "upkeep" -> request.tags = "maintain"
                "tyre" -> request.tags = "tyre"
                "beautify" -> request.tags = "cosm"
            }
        }
        GlobalScope.launch (Dispatchers.Default){
            try{
                val service = RetrofitSingleton.instant
                // If nothing is stored under "login_info", Hawk returns null, so reading token
                // throws and the catch below handles it.
                val token = Hawk.get<LoginBean>("login_info").token
                // The request is serialised to JSON and then encrypted, so the body sent is the
                // encrypted string.
                val body = DesUtil.encrypt(CommonUtil.toJson(request))
                val productList = service.fetchProductList(token, body).await()
                if (productList.errno == 0) {
                    withContext (AppExecutors.uiCountext){
                        // Only a non-null empty list counts as no result; null rows fall to the
                        // else branch and are assigned as null.
                        if(productList.data.rows?.size == 0){
                            mView.showNoResult()
                        } else {
                            data.rows = productList.data.rows
                            adapter.notifyDataSetChanged()
                        }
                    }
                }else{
                    withContext (AppExecutors.uiCountext){
                        productList.errmsg?.let { mView.showMsg(it) }
                    }
                }
            }catch (e: Exception){
                e.printStackTrace()
            }
        }
    }
}
