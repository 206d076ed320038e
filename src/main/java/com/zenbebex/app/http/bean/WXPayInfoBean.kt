/*
 * Holds payment request parameters as nullable strings.
 */
package com.zenbebex.app.http.bean

import com.google.gson.annotations.SerializedName

class WXPayInfoBean {

    var appid: String? = null
    var noncestr: String? = null
    /**
     * Gson maps the JSON key package, a Kotlin keyword, here.
     */
    @SerializedName("package")
    var packageX: String? = null
    var partnerid: String? = null
    var prepayid: String? = null
    var timestamp: String? = null
    var Sign: String? = null
}
