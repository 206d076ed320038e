package com.zenbebex.app.mvp.distribution

import android.support.v7.widget.RecyclerView

import com.zenbebex.app.data.AppExecutors
import com.zenbebex.app.http.RetrofitSingleton
import com.zenbebex.app.http.bean.BaseData
import com.zenbebex.app.http.bean.IncomeAndExpendListResp
import com.zenbebex.app.http.bean.LoginBean
import com.zenbebex.app.http.bean.requestBean.IncomeAndExpendListReq
import com.zenbebex.app.util.CommonUtil
import com.zenbebex.app.util.DesUtil
import com.orhanobut.hawk.Hawk

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class IncomePresenter(val mView : DistributionContract.IncomeView) :
    DistributionContract.IPresenter {

    val resp = IncomeAndExpendListResp()
    var page =1
    val size = 10


    /**
     * The adapter holds resp, so replacing resp.rows and notifying refreshes the list.
     */
    override val adapter: RecyclerView.Adapter<*> = IncomeAdapter(resp)

    init {
        mView.presenter = this
    }

    override fun onLoadMore() {
        // Incremented before the request, so load-more asks for the next page, e.g. page 2 after
        // the first load.
        page++
        fetchData(false)
    }

    override fun onRefresh() {
        page =1
        fetchData(true)
    }

    override fun start() {
        // From the first page, as a refresh: a load-more before may have raised the page.
        onRefresh()
    }

    fun fetchData(isReplace: Boolean){
        // Read now, as a refresh or load-more may change the page before this request is sent.
        val requestedPage = page
        GlobalScope.launch(AppExecutors.networkContext) {
            try {
                // Sends the login token plus the DES-encrypted JSON request for "in" entries, page
                // and size 10.
                val data: BaseData<IncomeAndExpendListResp> = RetrofitSingleton.instant
                    .fetchBill(Hawk.get<LoginBean>("login_info").token, DesUtil.encrypt(CommonUtil.toJson(IncomeAndExpendListReq("in", requestedPage, size)))).await()
                if (data.errno == 0) {
                    // Rows change on the UI context, with the adapter that reads them.
                    withContext(AppExecutors.uiCountext) {
                        if (!isReplace) {
                            // Copies the current rows and appends the new page; if resp.rows is null
                            // the result stays null.
                            resp.rows = resp.rows?.toMutableList()?.apply {
                                data.data.rows?.let { addAll(it) }
                            }
                        } else {
                            resp.rows = data.data.rows
                        }
                        mView.processCarList(data.data, isReplace)
                        adapter.notifyDataSetChanged()
                    }
                } else {
                    withContext(AppExecutors.uiCountext) {
                        data.errmsg?.let { mView.showMsg(it) }
                        mView.stopRefresh()
                        // The page that failed is asked for again by the next load-more.
                        if (!isReplace) page--
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                withContext(AppExecutors.uiCountext) {
                    mView.showMsg("网络错误")
                    mView.stopRefresh()
                    if (!isReplace) page--
                }
            }
        }

    }

}
