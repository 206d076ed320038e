/*
 * Holds a result code and message; both stay null until assigned.
 */
package com.zenbebex.app.http.bean

class CheckQRcodeResp {
    var code: Int? = null
    var msg: String? = null
}
