package com.zenbebex.app.mvp.distribution

import android.support.v7.widget.RecyclerView
import android.view.View
import com.zenbebex.app.R
import com.zenbebex.app.data.AppExecutors
import com.zenbebex.app.http.RetrofitSingleton
import com.zenbebex.app.http.bean.LoginBean
import com.zenbebex.app.http.bean.WithdrawRecordResp
import com.zenbebex.app.http.bean.requestBean.BaseReq
import com.zenbebex.app.util.CommonUtil
import com.zenbebex.app.util.DesUtil
import com.orhanobut.hawk.Hawk
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WithdrawRecordPresenter(val mView: DistributionContract.WRView) : DistributionContract.WRPresenter {

    /**
     * Registers itself on the view as soon as it is constructed.
     */
    init {
        mView.presenter = this
    }

    val data = WithdrawRecordResp()
    val request = BaseReq();
    override lateinit var adapter: RecyclerView.Adapter<*>


    override fun onRefresh() {
        request.page = 1

        fetchWithdrawRecordData(true)
    }

    override fun onLoadMore() {
        request.page += 1

        fetchWithdrawRecordData(false)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_header_back ->
                mView.goBack()
        }
    }

    override fun start() {
        // The adapter shares this data object, so changing data.rows and notifying is enough to
        // redraw.
        adapter = WithdrawRecordAdapter(data, mView.mContext)
        request.page = 1
        fetchWithdrawRecordData(true)
    }

    /**
     * 获取提现记录分页数据
     */
    fun fetchWithdrawRecordData(isReplace: Boolean) {
        // The request runs on networkContext, and every view call switches back to uiCountext.
        // Read now, as a refresh or load-more may change the page before this request is sent.
        val json = CommonUtil.toJson(request)
        GlobalScope.launch(AppExecutors.networkContext) {
            try {
                // The body is the JSON of request encrypted with DesUtil. The current page travels
                // inside it.
                val result = RetrofitSingleton.instant
                        .fetchWithdrawRecord(Hawk.get<LoginBean>("login_info").token, DesUtil.encrypt(json)).await()

                if (result.errno == 0) {
                    withContext(AppExecutors.uiCountext) {
                        // The view is told first, so the refresh or load-more indicator stops even
                        // when no rows change.
                        mView.processWithdrawList(result.data, isReplace);
                        if (isReplace) {
                            data.rows = result.data.rows;
                            adapter.notifyDataSetChanged()
                        } else {
                            // An empty page leaves the list untouched. Otherwise the new rows are
                            // appended to a copy of the current ones.
                            if (result.data.rows?.size != 0) {
                                var temp = data.rows?.toMutableList()
                                result.data.rows?.let { temp?.addAll(it) }
                                data.rows = temp
                                adapter.notifyDataSetChanged()
                            }
                        }
                    }

                } else {
                    withContext(AppExecutors.uiCountext) {
                        result.errmsg?.let { mView.showMsg(it) }
                        // The rows held are shown again, which ends the refresh or load-more; the
                        // page that failed is asked for again by the next load-more.
                        mView.processWithdrawList(data, isReplace)
                        if (!isReplace) request.page -= 1
                    }
                }
            } catch (e: Exception) {
                // Every failure, including a missing login_info entry, ends up here and shows the
                // same message.
                e.printStackTrace()
                withContext(AppExecutors.uiCountext) {
                    mView.showMsg("网络错误")
                    mView.processWithdrawList(data, isReplace)
                    if (!isReplace) request.page -= 1
                }
            }
        }
    }
}
