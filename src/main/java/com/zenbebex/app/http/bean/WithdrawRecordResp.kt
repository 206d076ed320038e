/*
 * Holds a total count and a list of withdrawal rows. Several fields are typed Any?, so their
 * content has no fixed type here.
 */
package com.zenbebex.app.http.bean

class WithdrawRecordResp {

    var total: Int = 0
    var rows: List<RowsBean>? = null

    class RowsBean {
        var id: Int = 0
        var createId: Any? = null
        /**
         * createTime is Any?, while updateTime, createDate and date are Long defaulting to zero.
         */
        var createTime: Any? = null
        var updateId: Any? = null
        var updateTime: Long = 0
        var del: Int = 0
        var createDate: Long = 0
        var checked: Int = 0
        var no: String? = null
        var usrId: Int = 0
        var date: Long = 0
        /**
         * money is a Double, so amounts keep binary rounding.
         */
        var money: Double = 0.toDouble()
        var imgs: Any? = null
        var type: Int = 0
        var bankId: Any? = null
        var remark: String? = null
        var accountname: Any? = null
        var bankname: Any? = null
        var account: String? = null
        var pay: Int = 0
    }
}
