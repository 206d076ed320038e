/*
 * Wraps payload T with errno and an optional errmsg; equality compares all three.
 */
package com.zenbebex.app.http.bean

data class BaseData<T>(
    val errno: Int,
    val errmsg: String?,
    val data: T
)
