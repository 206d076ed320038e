/*
 * Holds a card list response: total is a count, and rows holds each card with its details, which
 * link back through cardId and productId. Both nested types implement Serializable, so a card and
 * its details can be serialized together.
 */
package com.zenbebex.app.http.bean

import java.io.Serializable

/**
 * 所有卡片对象数据

 */
class AllCardResp {

    var total: Int = 0

    /**
     * Stays null when nothing assigns it, so check for null before iterating.
     */
    var rows: List<RowsBean>? = null

    class RowsBean : Serializable {

        var id: Int = 0
        var no: String? = null
        var name: String? = null
        var img: String? = null
        var expireTime: Long = 0
        var share: Int = 0
        var shareProportion: String? = null
        var shareMoney: Double = 0.toDouble()
        var money: Double = 0.toDouble()
        /**
         * Typed Any?, like deptId and remark, so it holds any value type, unlike the Int qty in
         * DetailsBean.
         */
        var qty: Any? = null
        var del: Int = 0
        var createId: Int = 0
        var createTime: Long = 0
        var updateId: Int = 0
        var updateTime: Long = 0
        var deptId: Any? = null
        var remark: Any? = null
        var gen: Int = 0
        var genTime: Any? = null
        var genId: Any? = null
        var carqty: Int = 0
        var lx: Int = 0
        var caruse: Int = 0
        var details: List<DetailsBean>? = null

        /**
         * Must stay Serializable, because serializing a RowsBean also serializes its details list.
         */
        class DetailsBean : Serializable {

            var id: Int = 0
            var cardId: Int = 0
            var productId: Int = 0
            var title: String? = null
            var qty: Int = 0
            var createId: Int = 0
            var createTime: Long = 0
            var updateId: Any? = null
            var updateTime: Any? = null
            var tradeId: Any? = null
            var del: Int = 0
        }
    }
}
