/*
 * Holds a total count and rows of places with coordinates.
 */
package com.zenbebex.app.http.bean

class WasherResp {
    var total: Int = 0

    var rows: List<RowsBean>? = null

    class RowsBean {
        /**
         * Nullable, so unset values stay null rather than zero.
         */
        var dis: Double? = null

        var deptname: String? = null

        var deptadd: String? = null

        var img: String? = null

        var lat: Double? = null

        var lon: Double? = null

    }
}
