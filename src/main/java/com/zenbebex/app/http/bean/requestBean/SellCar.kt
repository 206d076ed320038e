package com.zenbebex.app.http.bean.requestBean

import java.math.BigDecimal

/**
 * Only frameNo, modeId, buytime and money are required; mileage defaults to 0, the rest to null.
 */
data class SellCar(
    val frameNo: String,//车架号
    val plateNo: String? = null,//车牌号
    val engineNo: String? = null,//发动机号
    val brand: String? = null,//品牌
    val modeId: Int,//车系id
    val exFactory: String? = null,//出厂、新上市年份（选填）
    val color: String? = null,//颜色
    val sizeType: String? = null,//尺寸类型
    val remark: String? = null,//备注
    val buytime: String,//购车时间
    val mileage: Int = 0,//行驶里程
    val city: String? = null,//车现所在城市
    val money: BigDecimal//交易金额
)
