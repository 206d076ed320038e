/*
 * Serializable request bean whose three nullable vehicle fields stay null until they are set.
 */
package com.zenbebex.app.http.bean.requestBean

import java.io.Serializable

class Violation : Serializable {
    //车牌号
    var platNo: String? = null

    //vin码
    var vin: String? = null

    //发动机号
    var engineNo: String? = null
}
