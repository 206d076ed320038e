/*
 * Mutable paging request: page starts at 1, size 20, and lat/lon stay null unless set.
 */
package com.zenbebex.app.http.bean.requestBean

data class Shop(
    var deptId: String,
    val lx: String,
    var page: Int = 1,
    var size: Int = 20,
    var lat: Double? = null,//纬度
    var lon: Double? = null//经度
)
