/*
 * Loads the signed-in user's club cards into a list and routes taps to other screens. In init the
 * presenter attaches itself to its view; the adapter is built earlier over the shared data object.
 * start() runs the request on the network context and applies the result on the UI context.
 * Success replaces the rows. Failures show a message. Row taps open screen 0 with that card, and
 * the buy-card button opens screen 1.
 */
package com.zenbebex.app.mvp.clubCard

import android.support.v7.widget.RecyclerView
import android.view.View

import com.zenbebex.app.R
import com.zenbebex.app.data.AppExecutors
import com.zenbebex.app.http.RetrofitSingleton
import com.zenbebex.app.http.bean.LoginBean
import com.zenbebex.app.http.bean.MyClubCardResp
import com.zenbebex.app.http.bean.requestBean.Base
import com.zenbebex.app.util.CommonUtil
import com.zenbebex.app.util.DesUtil
import com.orhanobut.hawk.Hawk

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MyCardPresenter(val mView: ClubCardContract.View) : ClubCardContract.Presenter,
        MyCardListRecyclerAdapter.OnClickListen {

    /**
     * Only the buy-card button id reacts; taps on any other view passed here are ignored.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.tv_buy_card){
            mView.switchFragment(1, null)
        }
    }

    /**
     * The tapped row object is passed on as-is, so the next screen receives the same instance the
     * adapter shows.
     */
    override fun onClick(v: View, data: MyClubCardResp.RowsBean) {
        mView.switchFragment(0, data)
    }

    val data = MyClubCardResp()
    override val adapter : RecyclerView.Adapter<*> = MyCardListRecyclerAdapter(data).apply {
        setItemClickListen(this@MyCardPresenter)
    }

    init {
        // Property initializers run first, so the adapter already exists when the view receives
        // the presenter.
        mView.presenter = this
    }

    override fun start() {

        GlobalScope.launch(AppExecutors.networkContext) {
            try{
                val api = RetrofitSingleton.instant
                // This is inside the try, so a missing login entry or token ends in the generic
                // failure message below.
                val token =  Hawk.get<LoginBean>("login_info").token
                val resp = api.fetchClubCard(token, DesUtil.encrypt(CommonUtil.toJson(Base())))
                // await suspends until the reply; network or parsing failures throw into the
                // catch.
                val result = resp.await()
                if (result.errno == 0){
                    // The adapter holds this same data object, so swapping rows and notifying on
                    // the UI context redraws the list.
                    withContext(AppExecutors.uiCountext){
                        data.rows = result.data.rows
                        adapter.notifyDataSetChanged()
                    }
                }else{
                    withContext(AppExecutors.uiCountext){
                        // A failed reply with no errmsg shows nothing to the user.
                        if (result.errmsg != null){
                            mView.showMsg("获取我的会员卡失败，错误信息"+result.errmsg)
                        }
                    }

                }
            }catch (e : Exception){
                e.printStackTrace()
                withContext(AppExecutors.uiCountext){
                    mView.showMsg("获取我的会员卡失败")
                }
            }

        }

    }

}
