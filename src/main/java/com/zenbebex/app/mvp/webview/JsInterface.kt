/*
 * Lets page JavaScript read the shared login state as JSON, or report that no one is logged in,
 * which opens the login screen.
 */
package com.zenbebex.app.mvp.webview

import android.content.Intent
import android.webkit.JavascriptInterface

import com.zenbebex.app.mvp.login.LoginActivity
import com.zenbebex.app.util.CommonUtil

class JsInterface(val mFragment: WebViewFragment) {

    var jsUserInfo: JsUserInfo? = null

    @JavascriptInterface
    fun onNotLogin() {
        mFragment.showMsg("未登录")
        // Request code 8 routes the result to WebViewFragment.onActivityResult, which refreshes
        // jsUserInfo and reloads the page.
        mFragment.startActivityForResult(Intent(mFragment.activity, LoginActivity::class.java), 8)
    }

    @JavascriptInterface
    fun getUserInfo(): String? {
        return CommonUtil.toJson(jsUserInfo!!)
    }
}
