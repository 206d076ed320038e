/*
 * Holds a list of RowsBean entries together with a total count and two title strings.
 */
package com.zenbebex.app.http.bean

class CouponResp {
    /**
     * This is null, not empty, until it is assigned.
     */
    var rows: List<RowsBean>? = null
    var total: Int = 0
    var sharetitle: String? = null
    var subtitle: String? = null

    class RowsBean {
        var carqty: Int = 0
        var caruse: Int = 0
        var expireTime: Long = 0
        var id: Int = 0
        var originId: Int = 0
        var updateTime: Long = 0
    }
}
