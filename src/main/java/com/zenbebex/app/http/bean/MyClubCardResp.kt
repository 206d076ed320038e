/*
 * Holds a list of card rows, each with a nested list of detail rows. Both row types are
 * Serializable, so a row can be serialized together with its details as one object.
 */
package com.zenbebex.app.http.bean

import java.io.Serializable

class MyClubCardResp {

    var rows: List<RowsBean>? = null

    class RowsBean : Serializable {
        /**
         * Fields typed Any? keep whatever value is assigned to them, so code that reads them must
         * check the runtime type before use.
         */
        var cardId: Any? = null
        var cardName: String? = null
        var carqty = 0
        var caruse = 0
        var createId: Any? = null
        var createTime: Long = 0
        var del = 0
        var deptId: Any? = null
        /**
         * DetailsBean must stay Serializable, because serializing a row also serializes every
         * entry in this list.
         */
        var details: List<DetailsBean>? = null
        var expireTime: Long = 0
        var id = 0
        var img: String? = null
        var iniviteCode: Any? = null
        var integral: Any? = null
        var lx = 0
        var money = 0.0
        var name: String? = null
        var no: String? = null
        var outno: Any? = null
        var pay = 0
        var paylx: Any? = null
        var remark: Any? = null
        var share = 0
        var shareMoney: Any? = null
        var shareProportion: Any? = null
        var updateId: Any? = null
        var updateTime: Long = 0
        var used = 0
        var usrId = 0
        var usrName: String? = null

        class DetailsBean : Serializable {
            var carduserId: Any? = null
            var createId: Any? = null
            var createTime: Any? = null
            var del = 0
            var id: Any? = null
            var productId: Any? = null
            var qty = 0
            var title: String? = null
            var updateId: Any? = null
            var updateTime: Any? = null
            var use = 0
            var usrId: Any? = null
        }
    }
}
