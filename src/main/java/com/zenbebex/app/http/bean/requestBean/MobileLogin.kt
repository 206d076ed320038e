/*
 * Holds a phone number and its code, both required non-null strings.
 */
package com.zenbebex.app.http.bean.requestBean

data class MobileLogin(
    val phone: String,
    val code: String,
)
