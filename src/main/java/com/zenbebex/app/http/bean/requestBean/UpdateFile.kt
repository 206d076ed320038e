/*
 * Immutable request bean with one string field, lx, compared by value.
 */
package com.zenbebex.app.http.bean.requestBean

data class UpdateFile(
    val lx: String
)
