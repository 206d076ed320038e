/*
 * Holds one order's data as mutable properties with defaults, so an instance can be built empty
 * and filled in one field at a time. Two nested holders carry the order's dept and server details.
 * Neither holder is created by default, so both stay null until they are set.
 */
package com.zenbebex.app.http.bean

class OrderDetail {

    /**
     * Properties typed Any? accept a value of any type, so callers must check its runtime type
     * before using it.
     */
    var acts:Any?=null

    var createTime: Long = 0
    var days = 0
    var del = 0
    var deposit:Any?=null

    var discount = 0
    var endTime:Any?=null
    var financeId:Any?=null
    var id = 0

    var modeId = 0
    var money = 0.0
    var no: String? = null
    var num = 0
    var origin: String? = null

    var payment = 0.0
    var phone: String? = null
    var price = 0.0
    var productId = 0
    var startTime:Any?=null
    var status = 0

    var tags:Any?=null
    var thumb: String? = null
    var title: String? = null
    var total = 0.0
    var type: String? = null
    var updateTime: Long = 0
    var username: String? = null
    var usrId = 0
    var carId: Int? = null
    /**
     * These nullable Ints start at 0, while carId starts at null.
     */
    var createId: Int? = 0
    var mileage : Int = 0
    var updateId: Int? = 0
    var serverId: Int? = 0

    var city:Any?=null
    var payTime: String? = null
    /**
     * overTime and remark default to an empty string, while the other String properties default to
     * null.
     */
    var overTime: String? = ""

    var pay = 0
    var paylx = 0
    var remark: String? = ""

    var dept: DeptBean? = null
    var server: ServerBean? = null

    var subTitle:Any?=null


    class DeptBean{
        var addr: String? = null
        var dis :Any?=null
        var id :Int=0
        var lat :Double = 0.0
        var licenseTimes: String? = null
        var lon:Double=0.0
        var name:String?=null
        var phone :String?=null
    }

    class ServerBean{
        var headpho :String?=null
        var mobile :String?=null
        var user_id :Int=0
        var username :String?=null
    }
}
