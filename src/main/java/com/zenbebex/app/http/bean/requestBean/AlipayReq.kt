package com.zenbebex.app.http.bean.requestBean

/**
 * @Description : 支付宝信息
 * @Name : AlipayReq.kt
 */
data class AlipayReq(var alipay: String, var realName: String)
