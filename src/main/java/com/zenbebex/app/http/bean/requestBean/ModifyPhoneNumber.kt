/*
 * Carries one immutable phone string; equality compares only that value.
 */
package com.zenbebex.app.http.bean.requestBean

data class ModifyPhoneNumber (
    val phone: String,
)
