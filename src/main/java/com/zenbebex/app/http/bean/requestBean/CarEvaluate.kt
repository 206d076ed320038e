/*
 * Carries a car's evaluation details in mutable nullable fields, all null until set, and
 * implements Serializable so instances can go through Java serialization.
 */
package com.zenbebex.app.http.bean.requestBean

import java.io.Serializable

class CarEvaluate:Serializable{
    var VIN:String?=null
    var mile:Double?=null
    var modelId:Int?=null
    var regDate:String?=null
    var zone:Int?=null
    var modelName:String?=null
    var zoneName:String?=null
}
