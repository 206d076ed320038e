/*
 * Mutable holder for one card order record with no logic; every property defaults to zero or null,
 * so a new instance can be used before any value is set.
 */
package com.zenbebex.app.http.bean

class CardOrderResp {
    var cardId: Int = 0
    /**
     * Properties typed Any? have no declared shape, so readers must check or cast the runtime type
     * before using them.
     */
    var cardName: Any? = null
    var carqty: Int = 0
    var caruse: Int = 0
    var createId: Any? = null
    var createTime: Long = 0
    var del: Int = 0
    var deptId: Any? = null
    var details: Any? = null
    var expireTime: Long = 0
    var id: Int = 0
    var img: Any? = null
    var iniviteCode: String? = null
    var integral: Any? = null
    var inviteCode: Any? = null
    var lx: Int = 0
    var money: Double = 0.toDouble()
    var name: String? = null
    var no: Any? = null
    var outno: Any? = null
    var pay: Int = 0
    var paylx: Any? = null
    var remark: Any? = null
    var share: Int = 0
    var shareMoney: Any? = null
    var shareProportion: Any? = null
    var updateId: Any? = null
    var updateTime: Long = 0
    var used: Int = 0
    var username: Any? = null
    var usrId: Int = 0
    var usrName: Any? = null
}
