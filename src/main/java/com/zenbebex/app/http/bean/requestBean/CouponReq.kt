/*
 * Wraps one isShare flag, typed as String rather than Boolean.
 */
package com.zenbebex.app.http.bean.requestBean

data class CouponReq(
    val isShare: String
)
