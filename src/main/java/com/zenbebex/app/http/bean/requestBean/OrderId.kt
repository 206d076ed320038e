/*
 * Wraps one integer id; as a data class, equality compares it.
 */
package com.zenbebex.app.http.bean.requestBean

data class OrderId(
    val id: Int,
)
