/*
 * Wraps a nullable list of RowsBean entries; rows stays null until assigned.
 */
package com.zenbebex.app.http.bean

class ConsumeDetailResp {
    var rows: List<RowsBean>? = null

    class RowsBean {
        var deptname: String? = null
        var overtime: Long = 0
        var title: String? =null
    }


}
