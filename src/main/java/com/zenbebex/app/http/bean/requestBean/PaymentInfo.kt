/*
 * Immutable request body pairing an integer id with an alipay string.
 */
package com.zenbebex.app.http.bean.requestBean

data class PaymentInfo(val id: Int, val alipay: String)
