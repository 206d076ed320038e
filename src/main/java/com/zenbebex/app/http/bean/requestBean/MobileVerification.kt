/*
 * Wraps a single required phone number that is fixed once created.
 */
package com.zenbebex.app.http.bean.requestBean

data class MobileVerification(
    val phone: String,
)
