package com.zenbebex.app.http.bean.requestBean

/**
 * Coordinates are strings here, unlike Shop's Doubles; every field may stay null.
 */
data class ServiceProvider(
    var type: String? = null,//服务类型
    var lat: String? = null,//纬度
    var lon: String? = null,//经度
    var city: String? = null//市
)
