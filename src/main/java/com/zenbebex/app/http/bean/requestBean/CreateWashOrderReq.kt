/*
 * Carries the string no plus where the order was placed, with latitude and longitude both kept as
 * strings.
 */
package com.zenbebex.app.http.bean.requestBean

data class CreateWashOrderReq(
    val no: String,
    //   下单纬度
    val lat: String,
    //   下单经度
    val lon: String
)
