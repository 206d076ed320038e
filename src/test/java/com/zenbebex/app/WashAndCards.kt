package com.zenbebex.app

import com.orhanobut.hawk.Hawk
import com.zenbebex.app.http.RetrofitSingleton
import com.zenbebex.app.http.bean.LoginBean
import com.zenbebex.app.http.bean.requestBean.CardOrderReq
import com.zenbebex.app.http.bean.requestBean.CreateWashOrderReq
import com.zenbebex.app.http.bean.requestBean.WasherStartReq
import com.zenbebex.app.util.CommonUtil
import com.zenbebex.app.util.DesUtil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals

// What the logged-in user did earlier, through the server's API, for tests that start further along.

private fun token() = Hawk.get<LoginBean>("login_info").token

private fun data(bean: Any) = DesUtil.encrypt(CommonUtil.toJson(bean))

/** A wash started at washer no (wash/copt), using up what allowed it. */
fun washOnce(no: String) = runBlocking {
    val answer = RetrofitSingleton.instant.startWasher(token(), data(WasherStartReq(no, "31.2304", "121.4737"))).await()
    assertEquals(answer.errmsg, 0, answer.errno)
}

/** An unpaid order of club card id (user/buyUsrCard); returns the user's card id, the order's id. */
fun buyCard(id: Int): Int = runBlocking { RetrofitSingleton.instant.fetchCardOrderId(token(), data(CardOrderReq(id))).await().data!!.id }

/** An unpaid order of one wash at washer no (wash/savecarwash); returns its id. */
fun washOrder(no: String): Int = runBlocking {
    RetrofitSingleton.instant.createWashOrder(token(), data(CreateWashOrderReq(no, "31.2304", "121.4737"))).await().data!!.id!!
}
