package com.zenbebex.app.http.bean

/**
 * Strings start null and numbers start at 0 until filled.
 */
class PayInfo {
    //总额
    var total = 0.0
    //支付宝
    var alipayStr : String?=null
    //调起财务记录
    var finlx : String?=null
    //交易流水号
    var tradeId = 0
    //备注
    var remark : String?=null
}
