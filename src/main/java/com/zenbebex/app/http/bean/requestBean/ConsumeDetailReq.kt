/*
 * Wraps the single integer cardid as the body of a request.
 */
package com.zenbebex.app.http.bean.requestBean

data class ConsumeDetailReq(
    val cardid: Int
)
