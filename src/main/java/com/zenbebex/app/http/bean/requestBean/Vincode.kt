/*
 * Immutable request bean wrapping one non-null vincode string, compared by value.
 */
package com.zenbebex.app.http.bean.requestBean

data class Vincode(
    val vincode: String
)
