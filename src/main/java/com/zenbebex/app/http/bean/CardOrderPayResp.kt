/*
 * Carries a payment result: tradeId, a Double total and an alipayStr, plus optional finlx and
 * remark.
 */
package com.zenbebex.app.http.bean

class CardOrderPayResp {

    var tradeId: Int = 0
    var finlx: String? = null
    var total: Double = 0.toDouble()
    var alipayStr: String? = null
    var remark: String? = null
}
