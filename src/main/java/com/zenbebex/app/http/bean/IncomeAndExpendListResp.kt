/*
 * Holds RowsBean entries and a total; each row has a date, increase, decrease, type and remark.
 */
package com.zenbebex.app.http.bean

import java.io.Serializable

class IncomeAndExpendListResp {
    var rows: List<RowsBean>? = null
    var total: Int = 0

    class RowsBean : Serializable {
        var date: Long = 0
        var decrease: Int = 0
        var increase: Int = 0
        var remark: String? = null
        var type: String? = null
    }
}
