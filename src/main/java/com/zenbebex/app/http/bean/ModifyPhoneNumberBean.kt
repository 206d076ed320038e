/*
 * Carries one optional code string, null when built without arguments.
 */
package com.zenbebex.app.http.bean

data class ModifyPhoneNumberBean(
    var code: String? = null
)
