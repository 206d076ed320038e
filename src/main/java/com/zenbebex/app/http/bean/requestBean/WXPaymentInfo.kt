/*
 * Immutable request bean with a string finlx, an integer tradeId and a Double total.
 */
package com.zenbebex.app.http.bean.requestBean

data class WXPaymentInfo (
    val finlx: String,
    val tradeId: Int,
    val total: Double

)
