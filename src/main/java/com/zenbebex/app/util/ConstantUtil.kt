/*
 * Holds app-wide settings: the server bases that DEBUG chooses between, page URLs built on
 * BASEURL, and fixed string keys.
 */
package com.zenbebex.app.util

object ConstantUtil{
    // base of the upload call (Api.updateFile)
    var IMGAPI = "https://imgs.upload.example/api/"

    /**
     * Read only when the object first initializes, where BASEURL, API and SALT are computed, so
     * setting it later changes none of them.
     */
    var DEBUG = false

    var BASEURL = if(DEBUG) "http://testwx.carapp.example" else "https://wx.carapp.example"
    var API = if(DEBUG) "http://testapi.carapp.example/api/" else "https://api.carapp.example/api/"

    /**
     * Each page URL copies BASEURL at initialization; reassigning BASEURL afterwards leaves these
     * values as they were.
     */
    var NEWCARDETAIL = BASEURL+"/car-detail"
    var RENTCARDETAIL = BASEURL+"/rent/detail"
    var USEDCARDETAIL = BASEURL+"/second-detail"
    var ARTICALDETAI = BASEURL+"/activity?articleId"
    var PRODUCTDETAIL = BASEURL+"/product/detail"
    var JOIN = BASEURL+"/merchant/apply"

    const val NEWCAR = "news"
    const val USEDCAR = "olds"
    const val RENTCAR = "rentings"
    const val SERVICE = "cosm"
    const val USERTAG = "user_info"
    const val DEST = "destination"
    const val BUNDLE = "bundle"
    const val XGTOKEN = "xg_token"
    const val PAYTYPE = "pay_type"
    const val LOGINTAG = "login_info"
    
    val HOTLINE = "000000000000"

    val APPID = "WECHAT_APP_ID_PLACEHOLDER"

    var FINANCE = "$BASEURL/activity?articleId=11"
    var INSURANCE = "$BASEURL/activity?articleId=10"
    var EXTENSION = "$BASEURL/activity?articleId=9"

    var SALT = if(DEBUG) "&DEBUG_SALT_PLACEHOLDER" else "&SALT_PLACEHOLDER"
}
