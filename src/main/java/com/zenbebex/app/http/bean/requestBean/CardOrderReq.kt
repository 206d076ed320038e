package com.zenbebex.app.http.bean.requestBean

/**
 * @Name : CardOrderReq.kt
 */
data class CardOrderReq(val id: Int)
