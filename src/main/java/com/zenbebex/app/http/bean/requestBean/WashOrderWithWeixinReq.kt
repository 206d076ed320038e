/*
 * Immutable request bean with one integer id; it has the same shape as WashOrderReq but is a
 * distinct type.
 */
package com.zenbebex.app.http.bean.requestBean

data class WashOrderWithWeixinReq(
    val id: Int
)
