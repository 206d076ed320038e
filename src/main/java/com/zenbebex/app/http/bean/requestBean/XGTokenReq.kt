/*
 * Immutable request bean wrapping one non-null token string, compared by value.
 */
package com.zenbebex.app.http.bean.requestBean

data class XGTokenReq(
    val token: String
)
