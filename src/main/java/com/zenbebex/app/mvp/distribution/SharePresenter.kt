/*
 * Fetches share coupon data and shows it through a list adapter and a view. Construction registers
 * the presenter on the view, and start and onRefresh each launch the same background fetch. On
 * success the response's rows and titles are copied into the one data object the adapter was built
 * on, then the adapter is notified. Every outcome, including an exception, dismisses the view's
 * dialog.
 */
package com.zenbebex.app.mvp.distribution

import android.view.View

import com.zenbebex.app.R
import com.zenbebex.app.data.AppExecutors
import com.zenbebex.app.http.RetrofitSingleton
import com.zenbebex.app.http.bean.CouponResp
import com.zenbebex.app.http.bean.LoginBean
import com.zenbebex.app.http.bean.requestBean.CouponReq
import com.zenbebex.app.util.CommonUtil
import com.zenbebex.app.util.DesUtil
import com.orhanobut.hawk.Hawk

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SharePresenter(val mView: DistributionContract.ShareView) : DistributionContract.SPresenter {
    /**
     * The adapter holds this same instance, so fetches fill its fields in place instead of
     * replacing it.
     */
    val data = CouponResp()
    override val adapter = ShareListAdapter(data)

    init {
        mView.presenter = this
    }


    override fun onLoadMore() {
    }

    override fun onRefresh() {
        fetchShareData()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Passes the current data, which stays empty until a fetch has succeeded.
            R.id.tv_front -> mView.processShare(data)
            R.id.iv_back -> mView.finish()
        }
    }

    override fun start() {
        fetchShareData()
    }


    fun fetchShareData() {
        GlobalScope.launch(AppExecutors.networkContext) {
            try {
                val instant = RetrofitSingleton.instant
                // If no login info is stored this throws, which lands in the catch below.
                val token = Hawk.get<LoginBean>("login_info").token
                val json = CommonUtil.toJson(CouponReq("Y"))
                val enjson = DesUtil.encrypt(json)

                val deferred = instant.fetchCoupon(token, enjson)
                val baseResp = deferred.await()
                if (baseResp.errno == 0) {
                    // The request runs on the network context, so adapter and view changes switch
                    // to the UI one.
                    withContext(AppExecutors.uiCountext) {
                        data.rows = baseResp.data.rows
                        data.sharetitle = baseResp.data.sharetitle
                        data.subtitle = baseResp.data.subtitle
                        adapter.notifyDataSetChanged()
                        mView.dismissDialog()
                    }
                } else {
                    withContext(AppExecutors.uiCountext) {
                        mView.dismissDialog()
                        baseResp.errmsg?.let { mView.showMsg(it) }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                withContext(AppExecutors.uiCountext) {
                    mView.dismissDialog()
                    mView.showMsg("网络错误")
                }
            }
        }
    }
}
