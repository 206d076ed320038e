/*
 * Holds paging and filter values for a merchant service query: it starts at page 1 with 20 items
 * per page, and any filter left null stays unset.
 */
package com.zenbebex.app.http.bean.requestBean

/**
 * Only lx is read-only; every other field can be reassigned after creation.
 */
data class MerchantServiceReq(
    var page: Int = 1,
    var size: Int = 20,
    val lx: String = "cosm",
    var lat: Double? = null,
    var lon: Double? = null,
    var brand: String? = null, //品牌
    var downPay: String? = null,  //首付
    var price: String?= null,   //价格
    var searchText: String? = null, //搜索内容
    var carType: String? = null, //车身分类
    var seatNumber: String? = null,  //座位数
    var driveType: String? = null,   //驱动方式
    var stored : String?= null,
    var order: String?= null,    // 排序
    var city: String?= null,   // 城市
    var mprice: String?= null,
    var deptId: String?= null,   // 门店id
    var tags: String? = null
)
