/*
 * Holds one integer card id, the only value this request carries.
 */
package com.zenbebex.app.http.bean.requestBean

data class CardOrderWithWeixinReq(
    val cardId : Int
)
