/*
 * Immutable data class; equals, hashCode and copy use all three values.
 */
package com.zenbebex.app.http.bean

data class LoginBean(
        val loginTime: Long,
        val expire: Int,
        val token: String
)
