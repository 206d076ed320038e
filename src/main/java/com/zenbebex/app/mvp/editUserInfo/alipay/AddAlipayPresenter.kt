/*
 * Validates the form when the add button is clicked, then submits the account and real name on a
 * background coroutine. The request body is an AlipayReq turned into JSON and encrypted with
 * DesUtil, sent with the token stored under login_info. On errno 0, the cached user_info is
 * updated with the same values, the server message is shown on the UI context and the view
 * finishes with a result. Otherwise, an error message is shown.
 */
package com.zenbebex.app.mvp.editUserInfo.alipay

import android.view.View
import com.zenbebex.app.R
import com.zenbebex.app.data.AppExecutors
import com.zenbebex.app.http.RetrofitSingleton
import com.zenbebex.app.http.bean.LoginBean
import com.zenbebex.app.http.bean.UserInfo
import com.zenbebex.app.http.bean.requestBean.AlipayReq
import com.zenbebex.app.util.CommonUtil
import com.zenbebex.app.util.DesUtil
import com.orhanobut.hawk.Hawk
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AddAlipayPresenter(val mView : AddAlipayContract.View) : AddAlipayContract.Presenter{

    init {
        mView.presenter = this
    }

    override fun onClick(v: View?) {
        // Only the add button is handled, and the checks run in order, so a blank account is
        // reported before a blank name.
        when(v?.id){
            R.id.btn_add_alipay -> {
                when {
                    mView.getAccount().isBlank() -> {
                        mView.showMsg("支付宝账号不能为空")
                    }
                    mView.getRealname().isBlank() -> {
                        mView.showMsg("真实姓名不能为空")
                    }
                    else -> {
                        addAlipayAccount()
                    }
                }
            }
        }
    }

    override fun start() {
    }

    fun addAlipayAccount() {
        GlobalScope.launch(AppExecutors.networkContext) {
            try{
                val result = RetrofitSingleton.instant.run {
                    val token = Hawk.get<LoginBean>("login_info").token
                    val account = mView.getAccount().trim()
                    val realname = mView.getRealname().trim()
                    addAlipay(token, DesUtil.encrypt(CommonUtil.toJson(AlipayReq(account, realname)))).await()
                }

                when {
                    result.errno == 0 -> {
                        updateUserInfo()
                        withContext(AppExecutors.uiCountext){
                            // A null errmsg skips the message by leaving only the withContext
                            // block; setResult below still runs.
                            mView.showMsg(result.errmsg?:return@withContext)
                        }
                        mView.setResult()
                    }
                    else -> {
                        withContext(AppExecutors.uiCountext){
                            mView.showMsg("个人信息更新失败，错误信息：${result.errmsg}")
                        }
                    }
                }
            }catch (e : Exception){
                e.printStackTrace()
            }
        }
    }

    private fun updateUserInfo(){
        val info = Hawk.get<UserInfo>("user_info")
        // Overwrites the cached copy with the submitted, trimmed values, so the form opens
        // read-only the next time.
        info.realName = mView.getRealname().trim()
        info.alipayaccount = mView.getAccount().trim()
        Hawk.put("user_info", info)
    }
}
