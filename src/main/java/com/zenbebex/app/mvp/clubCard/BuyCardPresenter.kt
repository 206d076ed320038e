/*
 * Loads all club cards for the buy list and turns a card tap into a switch to fragment tag 2 with
 * that card. It shares one AllCardResp with its adapter: start fetches on the network context,
 * replaces data.rows in place, then notifies the adapter on the UI context. Construction also sets
 * this object as the view's presenter.
 */
package com.zenbebex.app.mvp.clubCard

import android.support.v7.widget.RecyclerView
import android.view.View

import com.zenbebex.app.data.AppExecutors
import com.zenbebex.app.http.RetrofitSingleton
import com.zenbebex.app.http.bean.AllCardResp
import com.zenbebex.app.http.bean.LoginBean
import com.zenbebex.app.http.bean.requestBean.Base
import com.zenbebex.app.util.CommonUtil
import com.zenbebex.app.util.DesUtil
import com.orhanobut.hawk.Hawk

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BuyCardPresenter(val mView: ClubCardContract.BuyView) : ClubCardContract.BuyPresenter, BuyCardListRecyclerAdapter.OnClickListen {

    override fun onClick(v: View, data: AllCardResp.RowsBean) {
        mView.switchFragment(2,data)
    }

    /**
     * Assigned once in init, so the view can read it right after construction.
     */
    override val adapter: RecyclerView.Adapter<*>
    val data = AllCardResp()
    init {
        val mAdapter = BuyCardListRecyclerAdapter(data)
        mAdapter.setItemClickListen(this)
        adapter = mAdapter
        mView.presenter = this
    }

    override fun start() {

        GlobalScope.launch(AppExecutors.networkContext) {
            try {
                // If nothing is stored under "login_info", assigning null to the non-null
                // LoginBean throws, and the catch below shows the failure message.
                val loginBean: LoginBean = Hawk.get("login_info")
                val encryptObjectStr = Base().run {
                    DesUtil.encrypt(CommonUtil.toJson(this))
                }
                //请求
                val resp = RetrofitSingleton.instant.fetchAllCard(loginBean.token,encryptObjectStr).await()
                // errno 0 is success; for any other code a message appears only when errmsg is
                // non-null.
                if (resp.errno == 0) {
                    //成功
                    data.rows = resp.data.rows
                    withContext(AppExecutors.uiCountext){
                        adapter.notifyDataSetChanged()
                    }
                } else {
                    //未成功
                    withContext(AppExecutors.uiCountext) {
                        resp.errmsg?.let { mView.showMsg("获取会员卡信息出错，错误信息$it") }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                withContext(AppExecutors.uiCountext) {
                    //请求出错
                    mView.showMsg("获取会员卡信息失败")
                }
            }
        }

    }

}
