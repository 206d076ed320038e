/*
 * Holds team counts and per-level user lists; each user carries nullable registration and
 * last-login times.
 */
package com.zenbebex.app.http.bean

class TeamResp {
    var total = 0
    var oneLevel = 0
    var twoLevel = 0
    var oneUser: List<UserBean>? = null
    var twoUser: List<UserBean>? = null

    class UserBean{
        var username:String?=null
        var phone:String?=null
        //注册日期
        var regDate:Long?=null
        //最后登陆
        var loginTime:Long?=null
    }
}
