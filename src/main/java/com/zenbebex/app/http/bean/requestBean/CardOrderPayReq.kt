package com.zenbebex.app.http.bean.requestBean

/**
 * @Name : CardOrderPayReq.kt
 */
data class CardOrderPayReq(val id: Int)
