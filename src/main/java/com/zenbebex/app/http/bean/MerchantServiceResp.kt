/*
 * Holds a page of merchant service rows plus a total count, with each row's fields kept as mutable
 * properties that start as null or zero.
 */
package com.zenbebex.app.http.bean

class MerchantServiceResp {
    var total = 0
    var rows: List<RowsBean>? = null

    class RowsBean {
        var year: String? = null
        var mprice: String? = null
        var price = 0.0
        var id = 0
        var zt = 0
        var dis = 0
        var payment: String? = null
        var lx: String? = null
        var acts: String? = null
        var citynames: String? = null
        var mileage: String? = null
        var title: String? = null
        var subTitle: String? = null
        var tags: String? = null
        var thumb: String? = null
    }
}
