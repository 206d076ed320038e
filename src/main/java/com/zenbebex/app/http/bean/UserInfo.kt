/*
 * Holds one user's profile as mutable properties, with text defaulting to null and numbers to
 * zero.
 */
package com.zenbebex.app.http.bean

class UserInfo {
    var id: Int = 0
    var name: String? = null
    var sex: Int = 0
    var birthDay: String? = null
    var phone: String? = null
    var census: String? = null
    var age: Int = 0
    var nation: String? = null
    var profession: String? = null
    var headpho: String? = null
    var star: String? = null
    var account: String? = null
    var inviteCode: String? = null
    /**
     * Balance, cash and total are Double, so amounts carry binary rounding.
     */
    var balance: Double = 0.toDouble()
    var cash: Double = 0.toDouble()
    var total: Double = 0.toDouble()
    /**
     * Unlike id, deptId is nullable, so no value reads as null rather than zero.
     */
    var deptId: Int? = null
    var idNo: String? = null//身份证
    var alipayaccount: String? = null
    var realName: String? = null

}
