/*
 * Mutable holder for one merchant record; every property defaults to zero or null, so a new
 * instance exists before any values are set.
 */
package com.zenbebex.app.http.bean

class MerchantInfoResp {
    var addr: String? = null
    var balance: Double = 0.toDouble()
    var cash: Double = 0.toDouble()
    var citynames: String? = null
    var citys: String? = null
    var createId: Int = 0
    var createTime: Long = 0
    var deptId: Int = 0
    var ico: String? = null
    var id: Int = 0
    var lat: Double = 0.toDouble()
    var licenseTimes: String? = null
    var lon: Double = 0.toDouble()
    var name: String? = null
    var phone: String? = null
    var total: Double = 0.toDouble()
    var type: String? = null
    var typename: String? = null
    var updateId: Int = 0
    var updateTime: Long = 0
    /**
     * Star-projected, so elements read back only as Any? and must be checked before use.
     */
    var uploadList: List<*>? = null
}
