/*
 * Holds a page of order rows with a total count. Each row also has two boolean flags, isChecked
 * and isDeletable, that start false.
 */
package com.zenbebex.app.http.bean

class OrderBean {

    var total = 0

    var rows: List<RowsBean>? = null

    class RowsBean {
        var thumb: String? = null
        var title: String? = null
        var days = 0
        var money = 0.0
        var mileage = 0.0
        var status = 0
        var createId: String? = null
        var createTime: Long = 0
        var id = 0
        var no: String? = null
        /**
         * Unlike money and mileage, price and payment are nullable Double, so null marks a missing
         * value as distinct from 0.0.
         */
        var price:Double? = null
        var payment: Double? = null
        var del = 0

        var year: String? = null
        var subTitle: String? = null
        var type: String? = null
        var isChecked = false
        var isDeletable = false
        var deptName: String? = null
        var updateId: String? = null
        var updateTime: String? = null
        var acts: String? = null
        var tags: String? = null

    }
}
