/*
 * Request bean where money and type are required and bankId, remark and account default to null.
 */
package com.zenbebex.app.http.bean.requestBean

data class WithdrawReq(
    val money: String,
    val bankId: String? = null,
    val remark: String? = null,
    val type: String,
    val account: String? = null
)
