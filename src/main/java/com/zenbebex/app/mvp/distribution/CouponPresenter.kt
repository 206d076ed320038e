/*
 * Loads the user's coupons from the server and feeds them to the list. Construction creates the
 * adapter over this presenter's own data object and registers the presenter on the view. Each
 * start or pull-to-refresh launches a fetch on the network context that reads the stored login
 * token, sends an encrypted request and awaits the reply. Updates to the view run on the UI
 * context, and the success, error and exception paths each end with dismissDialog.
 */
package com.zenbebex.app.mvp.distribution

import android.support.v7.widget.RecyclerView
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

class CouponPresenter(val mView: DistributionContract.CouponView) : DistributionContract.CPresenter {
    override val adapter: RecyclerView.Adapter<*>
    val data = CouponResp()

    init {
        adapter = CouponListAdapter(data)
        mView.presenter = this
    }

    override fun onRefresh() {
        fetchCouponData()
    }

    override fun onLoadMore() {
    }

    override fun start() {
        fetchCouponData()
    }

    fun fetchCouponData() {
        GlobalScope.launch(AppExecutors.networkContext) {
            try {
                val instant = RetrofitSingleton.instant
                // If no login info is stored, this throws, and the catch block reports the
                // failure.
                val token = Hawk.get<LoginBean>("login_info").token
                // request body is sent as DES-encrypted JSON
                val reqStr = DesUtil.encrypt(CommonUtil.toJson(CouponReq("N")))
                val result = instant.fetchCoupon(token, reqStr).await()
                // An errno of 0 means success; for any other value, errmsg is shown only when
                // present.
                if (result.errno == 0) {
                    withContext(AppExecutors.uiCountext) {
                        // The rows are replaced before notifying, on the UI thread, because the
                        // adapter reads this same object.
                        data.rows = result.data.rows
                        adapter.notifyDataSetChanged()
                        mView.dismissDialog()
                    }
                } else {
                    withContext(AppExecutors.uiCountext) {
                        result.errmsg?.let {
                            mView.showMsg(it)
                        }
                        mView.dismissDialog()
                    }
                }
            } catch (e: Exception) {
                // A failure at any step, including the token read or the encryption, ends here
                // with a generic message.
                e.printStackTrace()
                withContext(AppExecutors.uiCountext) {
                    mView.showMsg("网络错误")
                    mView.dismissDialog()
                }
            }
        }
    }
}
