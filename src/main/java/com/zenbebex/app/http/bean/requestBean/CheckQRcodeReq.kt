/*
 * Wraps the single string no as the body of a request.
 */
package com.zenbebex.app.http.bean.requestBean

data class CheckQRcodeReq(
    val no: String
)
