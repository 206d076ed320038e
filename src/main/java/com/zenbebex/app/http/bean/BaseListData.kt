/*
 * Like BaseData, but DataList is a mutable, non-null list of T.
 */
package com.zenbebex.app.http.bean

data class BaseListData<T>(
        val errno: Int,
        val errmsg: String?,
        var DataList: List<T>
)
