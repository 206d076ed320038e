/*
 * Immutable request bean that pairs an integer lx with a string os.
 */
package com.zenbebex.app.http.bean.requestBean

data class Version(
    val lx: Int,
    val os: String
)
