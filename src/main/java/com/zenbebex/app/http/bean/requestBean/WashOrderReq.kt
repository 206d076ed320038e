/*
 * Immutable request bean carrying only one integer id, compared by value.
 */
package com.zenbebex.app.http.bean.requestBean

data class WashOrderReq(
    val id: Int
)
