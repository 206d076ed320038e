/*
 * Holds car brand rows whose property names stay in snake_case, so they match keys of that form
 * without renaming; rows stays null until assigned.
 */
package com.zenbebex.app.http.bean

class CarBrandBean {

    var rows: List<RowsBean>? = null

    class RowsBean {

        var id: Int = 0
        var oper_type: String? = null
        var del: Int = 0
        var ico: String? = null
        var update_id: Int = 0
        var update_time: Long = 0
        var create_id: Int = 0
        var name: String? = null
        var initial: String? = null
    }
}
