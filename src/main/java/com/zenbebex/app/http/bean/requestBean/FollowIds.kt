/*
 * Wraps a list of integer product ids that may be null as well as empty.
 */
package com.zenbebex.app.http.bean.requestBean

data class FollowIds(
    val productIds: List<Int>?
)
