/*
 * Drives a payment screen for one order. setData reads an order type and id from the bundle,
 * fetches that order's payment info over the network, shows its total and stores it in orderPay.
 * Clicks on the two background views choose Alipay (0) or WeChat (1). The pay button is refused
 * until orderPay is filled, then hands off to the Alipay SDK or to a server call that returns
 * WeChat prepay fields. All network and SDK work runs in GlobalScope coroutines on the network
 * context, switching to the UI context for view updates.
 */
package com.zenbebex.app.mvp.payment

import android.os.Bundle
import android.view.View

import com.alipay.sdk.app.PayTask
import com.zenbebex.app.R
import com.zenbebex.app.data.AppExecutors
import com.zenbebex.app.http.RetrofitSingleton
import com.zenbebex.app.http.bean.CardOrderPayResp
import com.zenbebex.app.http.bean.LoginBean
import com.zenbebex.app.http.bean.requestBean.CardOrderPayReq
import com.zenbebex.app.http.bean.requestBean.CardOrderWithWeixinReq
import com.zenbebex.app.http.bean.requestBean.WashOrderReq
import com.zenbebex.app.http.bean.requestBean.WashOrderWithWeixinReq
import com.zenbebex.app.mvp.clubCard.ClubCardActivity
import com.zenbebex.app.mvp.startWasher.StartWasherActivity
import com.zenbebex.app.util.ActivityUtils
import com.zenbebex.app.util.CommonUtil
import com.zenbebex.app.util.DesUtil
import com.orhanobut.hawk.Hawk
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PaymentPresenter constructor(val mView: PaymentContract.View, val mActivity: PaymentActivity) : PaymentContract.Presenter {
    //0 卡订单  1 洗车订单
    var orderType: Int? = null
    /**
     * Defaults to 1, so WeChat is the method in effect before any click; pay only acts on 0 and 1.
     */
    var paymentWay = 1

    /**
     * Written by the fetch coroutines after a reply with errno 0; onClick checks it for null,
     * which the !! uses in pay depend on.
     */
    var orderPay:CardOrderPayResp? = null

    init {
        // Hands this presenter to the view before any view callback can reach it.
        mView.presenter = this
    }

    override fun onClick(v: View) {
        // choosePayWay only updates the view, while paymentWay records the choice that pay reads
        // later.
        when (v.id){
            R.id.btn_payment_pay ->{
                if (orderPay == null){
                    mView.showMsg("未获取到支付信息")
                    return
                }
                pay()
            }
            R.id.view_weixin_bg ->{
                mView.choosePayWay(1)
                paymentWay = 1
            }
            R.id.view_zhifubao_bg ->{
                mView.choosePayWay(0)
                paymentWay = 0
            }
        }
    }

    private fun pay() {
        // Both order types use the same Alipay call; only WeChat splits by order, e.g. paymentWay
        // 1 with orderType 1 reaches PayWashOrderWithWeiXin.
        when(paymentWay){
            0 ->{
                PayCardOrderWithWeiZhifubao(orderPay!!)
            }
            1 ->{
                if (orderType == 0){
                    PayCardOrderWithWeiXin(orderPay!!)
                }else if (orderType == 1){
                    PayWashOrderWithWeiXin(orderPay!!)
                }
            }
        }
    }

    override fun setData(arguments: Bundle) {
        // Bundle.getInt returns 0 for a missing key, so a bundle without "type" is handled as a
        // card order, and a missing "orderId" is sent as 0.
        when(arguments.getInt("type")){
            0 ->{
                orderType = 0
                fetchCardOrderInfo(arguments.getInt("orderId"))
            }
            1 ->{
                orderType = 1
                fetchWashOrderInfo(arguments.getInt("orderId"))
            }
        }
    }

    private fun fetchCardOrderInfo(id:Int){
        GlobalScope.launch(AppExecutors.networkContext) {
           try {
               // The token comes from the LoginBean stored in Hawk, and the request body is JSON
               // encrypted by DesUtil; if no login is stored, the cast throws and the catch below
               // only prints the trace.
               val deferred = RetrofitSingleton.instant.fetchCardOrderInfo(
                       (Hawk.get("login_info") as LoginBean).token,
                       DesUtil.encrypt(CommonUtil.toJson(CardOrderPayReq(id)))
               )
               val data = deferred.await()
               // A nonzero errno ends the coroutine silently, leaving orderPay null, so the pay
               // button keeps showing the missing-info message.
               if (data.errno != 0)return@launch
               withContext(AppExecutors.uiCountext){
                   mView.showTotal(data.data.total)
               }
               // Assigned only after the total is shown, so a tap during that switch is still
               // rejected.
               orderPay = data.data
           }catch (e:Exception){
               e.printStackTrace()
           }
        }
    }

    private fun fetchWashOrderInfo(id:Int){
        GlobalScope.launch(AppExecutors.networkContext) {
            try {
                // Same flow as the card fetch; only the endpoint and the request type differ.
                val deferred = RetrofitSingleton.instant.fetchWashOrderInfo(
                        (Hawk.get("login_info") as LoginBean).token,
                        DesUtil.encrypt(CommonUtil.toJson(WashOrderReq(id)))
                )
                val data = deferred.await()
                if (data.errno != 0)return@launch
                withContext(AppExecutors.uiCountext){
                    mView.showTotal(data.data.total)
                }
                orderPay = data.data
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }

    private fun PayCardOrderWithWeiZhifubao(data:CardOrderPayResp) {
        GlobalScope.launch(AppExecutors.networkContext) {
            try {
                // payV2 blocks until the Alipay flow returns, which is why it runs on the network
                // context rather than the UI one.
                val alipay = PayTask(mActivity)
                val result = alipay.payV2(data.alipayStr, true)
                val payResult = PayResult(result)

                val resultInfo = payResult.result

                val resultStatus = payResult.resultStatus
                // 判断resultStatus 为9000则代表支付成功
                if (resultStatus == "9000") {
                    withContext(AppExecutors.uiCountext){
                        mView.showMsg("支付成功")
                    }
                    // ClubCardActivity is passed to delActivity by its simple class name before
                    // any navigation below.
                    ActivityUtils.getInstance().delActivity(ClubCardActivity::class.java.simpleName)
                    // Suspends without blocking the thread, leaving the success message on screen
                    // for about a second before the screen changes.
                    delay(1000L)
                    if (orderType == 1){
                        // Wash orders continue to the start page of StartWasherActivity (type 1).
                        // Card orders return to ClubCardActivity instead.
                        mView.startActivity(StartWasherActivity::class.java, Bundle().apply {
                            putInt("type", 1)
                        })
                    }else{
                        mView.startActivity(ClubCardActivity::class.java,  null)
                    }
                    // Finishes the payment screen after the next one has been started, in both
                    // branches.
                    mView.finish()
                } else {
                    // 判断resultStatus 为非9000则代表可能支付失败
                    withContext(AppExecutors.uiCountext){
                        mView.showMsg("支付失败")
                    }
                }
            }catch (e: Exception){
                // 异常被忽略
            }
        }
    }

    private fun PayCardOrderWithWeiXin(data:CardOrderPayResp){
        GlobalScope.launch(AppExecutors.networkContext) {
            try {
                // Uses the tradeId of the fetched order to get WeChat prepay parameters from the
                // server.
                val deferred = RetrofitSingleton.instant.fetchCardOrderWithWeixin(
                        (Hawk.get("login_info") as LoginBean).token,
                        DesUtil.encrypt(CommonUtil.toJson(CardOrderWithWeixinReq(data.tradeId)))
                )
                val result = deferred.await()
                if (result.errno == 0) {
                    // pay_type 0 routes WeChat's answer to the card list (wash orders write 1).
                    Hawk.put("pay_type", 0)
                    // Each field is copied unchanged from the server reply, since the sign was
                    // computed by the server over these values.
                    val req = PayReq()
                    req.appId = result.data.appid
                    req.partnerId = result.data.partnerid
                    req.prepayId = result.data.prepayid
                    req.nonceStr = result.data.noncestr
                    req.timeStamp = result.data.timestamp
                    req.packageValue = result.data.packageX
                    req.sign = result.data.Sign

                    // sendReq only hands the request to WeChat; the payment result is not awaited
                    // in this coroutine.
                    val msgApi = WXAPIFactory.createWXAPI(mActivity, result.data.appid)
                    msgApi.sendReq(req)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Mirrors the card version except for the endpoint, the request class and the pay_type value
     * written.
     */
    private fun PayWashOrderWithWeiXin(data:CardOrderPayResp){
        GlobalScope.launch(AppExecutors.networkContext) {
            try {
                val deferred = RetrofitSingleton.instant.fetchWashOrderWithWeixin(
                        (Hawk.get("login_info") as LoginBean).token,
                        DesUtil.encrypt(CommonUtil.toJson(WashOrderWithWeixinReq(data.tradeId)))
                )
                val result = deferred.await()
                if (result.errno == 0) {
                    // pay_type 1 routes WeChat's answer to the washer start page.
                    Hawk.put("pay_type", 1)
                    val req = PayReq()
                    req.appId = result.data.appid
                    req.partnerId = result.data.partnerid
                    req.prepayId = result.data.prepayid
                    req.nonceStr = result.data.noncestr
                    req.timeStamp = result.data.timestamp
                    req.packageValue = result.data.packageX
                    req.sign = result.data.Sign

                    val msgApi = WXAPIFactory.createWXAPI(mActivity, result.data.appid)
                    msgApi.sendReq(req)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The body is empty; loading is driven by setData instead.
     */
    override fun start() {
    }
}
