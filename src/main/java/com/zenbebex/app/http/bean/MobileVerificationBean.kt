/*
 * Wraps one code string, which toString includes in its output.
 */
package com.zenbebex.app.http.bean

data class MobileVerificationBean(val code:String) {
    override fun toString(): String {
        return "MobileVerificationBean(code='$code')"
    }
}
