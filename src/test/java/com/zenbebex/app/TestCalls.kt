package com.zenbebex.app

import com.zenbebex.app.http.RetrofitSingleton
import com.zenbebex.app.http.bean.requestBean.AlipayReq
import com.zenbebex.app.http.bean.requestBean.CardOrderReq
import com.zenbebex.app.http.bean.requestBean.CreateWashOrderReq
import com.zenbebex.app.http.bean.requestBean.MobileRegister
import com.zenbebex.app.http.bean.requestBean.MobileVerification
import com.zenbebex.app.http.bean.requestBean.WasherStartReq
import com.zenbebex.app.http.bean.requestBean.WithdrawReq
import com.zenbebex.app.util.CommonUtil
import com.zenbebex.app.util.DesUtil
import kotlinx.coroutines.runBlocking

/**
 * Set-up requests made the way other screens (or other users' phones) make them, through the app's
 * Api against the backend stand-in; nothing is kept in Hawk.
 */
object TestCalls {
    private val api get() = TestBackend.backend.let { RetrofitSingleton.instant }

    private fun data(bean: Any) = DesUtil.encrypt(CommonUtil.toJson(bean))

    /** Registers phone with referee as its inviter; returns its token. */
    fun register(phone: String, referee: String): String = runBlocking {
        val code = api.fetchMobileVerification(data(MobileVerification(phone = phone))).await().data.code
        api.registerByVerification(data(MobileRegister(phone, code, referee))).await().data.token
    }

    /**
     * Logs phone in (TestBackend.login) as a member whose invitees each registered under it and
     * bought a paid gold card, which earns the member 30 apiece; returns the token.
     */
    fun member(phone: String, invitees: List<String> = listOf(TestBackend.newPhone())): String {
        TestBackend.login(phone)
        invitees.forEach { buyPaidCard(register(it, phone)) }
        return TestBackend.login(phone)
    }

    /** An unpaid wash order at washer no (wash/savecarwash); returns its trade id. */
    fun washOrder(token: String, no: String = "YJWASH-0001"): Int = runBlocking {
        api.createWashOrder(token, data(CreateWashOrderReq(no, "31.2304", "121.4737"))).await().data.id!!
    }

    /** Starts washer no (wash/copt), which uses up what the user may wash with (e.g. a coupon); returns the errno. */
    fun wash(token: String, no: String = "YJWASH-0001") = runBlocking {
        api.startWasher(token, data(WasherStartReq(no, "31.2304", "121.4737"))).await().errno
    }

    /** Binds an Alipay account (user/bindAlipay), then, when money is given, withdraws it (cash/saveUsrCash). */
    fun withdraw(token: String, account: String, money: String? = null) = runBlocking {
        api.addAlipay(token, data(AlipayReq(account, "张三"))).await()
        money?.let { api.saveWithdraw(token, data(WithdrawReq(it, type = "1"))).await() }
    }

    /** An unpaid order of club card cardId (user/buyUsrCard); returns the user's card id, the order's id. */
    fun buyCard(token: String, cardId: Int = 1): Int = runBlocking {
        api.fetchCardOrderId(token, data(CardOrderReq(cardId))).await().data.id
    }

    /** Buys club card cardId and has the payment provider report it paid; returns the trade id. */
    fun buyPaidCard(token: String, cardId: Int = 1): Int {
        val card = buyCard(token, cardId)
        return TestBackend.state.trades.first { it.cardId == card }.id.also { TestBackend.state.markPaid(it) }
    }
}
