/*
 * Handles the pre-payment screen's clicks for a PreView. Paying first requires a location. It then
 * creates a wash order on a network coroutine, sending the login token and a DES-encrypted JSON
 * body of code, latitude and longitude. A successful reply opens PaymentActivity with the new
 * order id, and error messages are shown on the UI context. The other two buttons open
 * ClubCardActivity or close the screen.
 */
package com.zenbebex.app.mvp.startWasher

import android.os.Bundle
import android.view.View
import com.zenbebex.app.R
import com.zenbebex.app.data.AppExecutors
import com.zenbebex.app.http.RetrofitSingleton
import com.zenbebex.app.http.bean.LoginBean
import com.zenbebex.app.http.bean.requestBean.CreateWashOrderReq
import com.zenbebex.app.mvp.clubCard.ClubCardActivity
import com.zenbebex.app.mvp.payment.PaymentActivity
import com.zenbebex.app.util.CommonUtil
import com.zenbebex.app.util.DesUtil
import com.orhanobut.hawk.Hawk
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PrePayPresenter constructor(val mView: StartWasherContract.PreView
) : StartWasherContract.PrePresenter {

    init {
        // Because the presenter registers itself on construction, it must be built before the
        // view's onViewCreated wires the buttons to it.
        mView.presenter=this
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_pre_pay -> {
                /**
                 * 获取定位位置,若没有定位则提示并返回
                 */
                if (mView.hasNotLocation()) {
                    mView.showMsg("未获取位置信息，无法支付")
                    return
                }
                // Launched in GlobalScope, so the request is not tied to the fragment's lifecycle.
                GlobalScope.launch(AppExecutors.networkContext) {
                    try {
                        // Any exception while reading the stored login, asserting the code,
                        // encrypting or awaiting the call ends in the catch below, which shows a
                        // generic failure message.
                        val data = RetrofitSingleton.instant.createWashOrder(
                            Hawk.get<LoginBean>("login_info").token,
                            DesUtil.encrypt(
                                CommonUtil.toJson(
                                    CreateWashOrderReq(
                                        mView.code!!,
                                        mView.lat,
                                        mView.lon
                                    )
                                )
                            )
                        ).await()

                        // errno 0 marks success; type 1 and the order id tell PaymentActivity
                        // which order to pay.
                        if (data.errno == 0) {
                            val bundle = Bundle()
                            bundle.putInt("type", 1)
                            bundle.putInt("orderId", data.data.id!!)
                            mView.startActivity(PaymentActivity::class.java, bundle)
                        } else {
                            withContext(AppExecutors.uiCountext) {
                                // A failed reply without an errmsg shows nothing to the user.
                                data.errmsg?.let {
                                    mView.showMsg(it)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        withContext(AppExecutors.uiCountext) {
                            mView.showMsg("创建洗车订单失败")
                        }
                    }
                }
            }
            R.id.btn_pre_pay_buy_vip -> {
                val bundle = Bundle()
                // Opens the club card screen with destination set to 1; this path needs no
                // location.
                bundle.putInt("destination", 1)
                mView.startActivity(ClubCardActivity::class.java, bundle)
            }
            R.id.iv_pre_pay_close -> {
                mView.finish()
            }

        }
    }

    /**
     * Nothing runs at start; all of the work happens in onClick.
     */
    override fun start() {

    }
}
