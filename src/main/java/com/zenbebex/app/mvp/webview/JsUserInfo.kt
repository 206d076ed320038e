/*
 * Holds the login and car fields given to page JavaScript; the fragment exposes it as "userInfo",
 * and getUserInfo serializes the whole object.
 */
package com.zenbebex.app.mvp.webview

import android.webkit.JavascriptInterface

import com.zenbebex.app.util.CommonUtil

class JsUserInfo(
        var isLogin: Int,
        var userId: Int?,
        var userToken: String?,
        val fromApp: Int,
        var carId: Int
) {

    @JavascriptInterface
    fun getUserInfo(): String {
        return CommonUtil.toJson(this)
    }

}
