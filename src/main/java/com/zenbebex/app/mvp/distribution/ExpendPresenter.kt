package com.zenbebex.app.mvp.distribution

import android.support.v7.widget.RecyclerView
import com.zenbebex.app.data.AppExecutors
import com.zenbebex.app.http.RetrofitSingleton
import com.zenbebex.app.http.bean.IncomeAndExpendListResp
import com.zenbebex.app.http.bean.LoginBean
import com.zenbebex.app.http.bean.requestBean.IncomeAndExpendListReq
import com.zenbebex.app.util.CommonUtil
import com.zenbebex.app.util.DesUtil
import com.orhanobut.hawk.Hawk
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Pages are 1-based with 10 rows each. A refresh resets to page 1, and load more advances before
 * fetching.
 */
class ExpendPresenter(val mView: DistributionContract.ExpendView) : DistributionContract.EPresenter {
    override fun onLoadMore() {
        page++
        fetchData(false)
    }

    override fun onRefresh() {
        page = 1
        fetchData(true)
    }

    override fun start() {
        // From the first page, as a refresh: a load-more before may have raised the page.
        onRefresh()
    }

    /**
     * This object is shared with the adapter, which reads resp.rows on every bind. The rows are
     * reassigned and the adapter notified on the UI context.
     */
    val resp = IncomeAndExpendListResp()
    var page = 1
    val size = 10

    override val adapter: RecyclerView.Adapter<*> = ExpendAdapter(resp)

    init {
        mView.presenter = this
        mView.presenter = this
    }

    fun fetchData(isReplace: Boolean) {
        // Read now, as a refresh or load-more may change the page before this request is sent.
        val requestedPage = page
        GlobalScope.launch(AppExecutors.networkContext) {
            try {

                val instant = RetrofitSingleton.instant
                val loginInfo = Hawk.get<LoginBean>("login_info")
                val tokenStr = loginInfo.token
                // The request JSON is DES-encrypted before it is sent. type "out" selects this
                // expense list.
                val bodyStr = DesUtil.encrypt(CommonUtil.toJson(
                        IncomeAndExpendListReq(
                                lx = "out",
                                page = requestedPage,
                                size = size
                        )
                ))
                val data = instant.fetchBill(
                        tokenStr,
                        bodyStr
                ).await()
                // errno 0 means success. Any other value shows errmsg if present and stops the
                // refresh or load-more spinner.
                if (data.errno == 0) {
                    withContext(AppExecutors.uiCountext) {
                        if (isReplace) {
                            resp.rows = data.data.rows
                        } else {
                            // Rows are appended to a copy, for example 10 held plus 10 fetched gives
                            // 20. If either list is null, the current rows are kept as they are.
                            val list = resp.rows?.toMutableList()
                            val otherlist = data.data.rows
                            if (otherlist != null && list != null) {
                                list.addAll(otherlist)
                            }
                            resp.rows = list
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
                // Any thrown error, including a missing stored login, ends here: the message shows
                // and the refresh or load-more stops.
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
