/*
 * Drives the withdrawal screen: a text watcher keeps the typed amount in alipayMoney and toggles
 * the confirm button, and onClick routes taps by view id. On confirm, the amount is checked
 * against the cached user's balance and then the bound account, and only after both pass does
 * updateWithdraw send an encrypted request on the network context, switching to the UI context to
 * report the result. The constructor registers itself as the view's presenter, so each instance
 * must be built with the view it drives.
 */
package com.zenbebex.app.mvp.distribution

import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.zenbebex.app.R
import com.zenbebex.app.data.AppExecutors
import com.zenbebex.app.http.RetrofitSingleton
import com.zenbebex.app.http.bean.LoginBean
import com.zenbebex.app.http.bean.UserInfo
import com.zenbebex.app.http.bean.requestBean.WithdrawReq
import com.zenbebex.app.mvp.editUserInfo.alipay.AddAlipayActivity
import com.zenbebex.app.util.CommonUtil
import com.zenbebex.app.util.DesUtil
import com.orhanobut.hawk.Hawk

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WithdrawPresenter(val mView: DistributionContract.WithdrawView) : DistributionContract.WPresenter {
    /**
     * Only afterTextChanged does work; the text is trimmed first, so input of only spaces counts
     * as blank.
     */
    override val moneyWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            alipayMoney = s?.toString()?.trim()
            checkInput()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    /**
     * Latest trimmed amount text, null until the first edit; both the confirm checks and the
     * request body read it.
     */
    var alipayMoney: String? = null

    init {
        mView.presenter = this
    }

    override fun start() {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_withdraw_back -> {
                mView.goBack()
            }
            R.id.ll_withdraw_way_detail -> {
                mView.startActivityForResult(AddAlipayActivity::class.java, null)
            }
            R.id.btn_withdraw_confirm -> {
                // A null or blank amount stops here, before any parsing or cached-data lookup.
                if (alipayMoney.isNullOrBlank()) {
                    mView.showMsg("请输入提现金额")
                    return
                }
                try {
                    val money = alipayMoney!!.toDouble()
                    val balance = Hawk.get<UserInfo>("user_info").balance
                    // For example, entering "100.5" with a cached balance of 80 shows the
                    // over-balance message and returns without sending.
                    if (money > balance) {
                        mView.showMsg("提现金额超过可提现余额")
                        return
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // The safe call means a missing cached user also ends at the bind-account message.
                val account = Hawk.get<UserInfo>("user_info")?.alipayaccount
                if (account.isNullOrBlank()) {
                    mView.showMsg("请先绑定支付宝账号")
                    return
                }
                updateWithdraw()
            }
            R.id.tv_withdraw_record -> {
                mView.gotoWithdrawRecord()
            }
        }
    }

    private fun updateWithdraw() {
        // Runs off the UI thread; any exception is only printed, so on failure the screen shows
        // nothing.
        GlobalScope.launch(AppExecutors.networkContext) {
            try {
                val apiService = RetrofitSingleton.instant
                val token = Hawk.get<LoginBean>("login_info").token
                val reqEntity = WithdrawReq(alipayMoney!!, type = "1")
                // The request is serialized to JSON and encrypted before sending, and the cached
                // login token goes along as the first argument.
                val body = DesUtil.encrypt(CommonUtil.toJson(reqEntity))
                val data = apiService.saveWithdraw(token, body).await()
                // An errno of 0 counts as success and opens the record screen; any other value
                // shows the server's errmsg if it has one.
                if (data.errno == 0) {
                    withContext(AppExecutors.uiCountext) {
                        mView.showMsg("提现申请提交成功")
                        mView.gotoWithdrawRecordNoStack()
                    }
                } else {
                    withContext(AppExecutors.uiCountext) {
                        data.errmsg?.let { mView.showMsg(it) }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The button is enabled whenever the amount is non-blank; no numeric check happens here.
     */
    private fun checkInput() {
        mView.changeBtnStatus(!alipayMoney.isNullOrBlank())
    }
}
