/*
 * Wraps the single integer deptId as the body of a request.
 */
package com.zenbebex.app.http.bean.requestBean

data class MerchantInfoReq(
    val deptId: Int
)
