/*
 * Holds phone, code and referee; all three are required and immutable.
 */
package com.zenbebex.app.http.bean.requestBean

data class MobileRegister(
    val phone: String,
    val code: String,
    val referee: String,
)
