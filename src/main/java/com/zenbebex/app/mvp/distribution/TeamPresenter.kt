/*
 * Fetches team information on a network coroutine and hands the result to the bound TeamView on
 * the UI context. Construction registers this presenter with the view, and then start can run.
 * start reads the login token from Hawk and sends a Base object, serialized to JSON and encrypted
 * by DesUtil. A success goes to showTeam, while a server error or an exception goes to showMsg.
 */
package com.zenbebex.app.mvp.distribution

import com.zenbebex.app.data.AppExecutors
import com.zenbebex.app.http.RetrofitSingleton
import com.zenbebex.app.http.bean.BaseData
import com.zenbebex.app.http.bean.LoginBean
import com.zenbebex.app.http.bean.TeamResp
import com.zenbebex.app.http.bean.requestBean.Base
import com.zenbebex.app.util.CommonUtil
import com.zenbebex.app.util.DesUtil
import com.orhanobut.hawk.Hawk
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TeamPresenter(val mView: DistributionContract.TeamView):DistributionContract.TPresenter {


    override fun start() {
        GlobalScope.launch(AppExecutors.networkContext) {
            try {

                val instant = RetrofitSingleton.instant
                // If no login_info is stored, reading token throws, and the catch below handles
                // it.
                val token = Hawk.get<LoginBean>("login_info").token
                val param = DesUtil.encrypt(CommonUtil.toJson(Base()))
                val deferred: Deferred<BaseData<TeamResp>> = instant.fetchTeamInfo(token,param)
                val data = deferred.await()
                // An errno of 0 means success. Any other value shows errmsg, and a null errmsg
                // shows nothing.
                if (data.errno == 0) {
                    withContext(AppExecutors.uiCountext) {
                        mView.showTeam(data.data)
                    }
                } else {
                    withContext(AppExecutors.uiCountext) {
                        data.errmsg?.let { mView.showMsg(it) }
                    }
                }

            }catch (e: Exception){
                // Failures in the request, the await or the token lookup all end here. The user
                // then sees one fixed message on the UI context.
                e.printStackTrace()
                withContext(AppExecutors.uiCountext){
                    mView.showMsg("网络错误")
                }
            }
        }
    }

    init {
        // This runs at construction, so the view holds its presenter before any of its callbacks
        // need it.
        mView.presenter = this
    }

}
