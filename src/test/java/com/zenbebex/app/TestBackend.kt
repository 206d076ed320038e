package com.zenbebex.app

import com.amap.api.location.AMapLocation
import com.orhanobut.hawk.Hawk
import com.zenbebex.app.http.RetrofitSingleton
import com.zenbebex.app.http.bean.requestBean.Base
import com.zenbebex.app.http.bean.requestBean.MobileLogin
import com.zenbebex.app.http.bean.requestBean.MobileRegister
import com.zenbebex.app.http.bean.requestBean.MobileVerification
import com.zenbebex.app.util.CommonUtil
import com.zenbebex.app.util.ConstantUtil
import com.zenbebex.app.util.DesUtil
import kotlinx.coroutines.runBlocking
import com.zenbebex.server.Backend
import com.zenbebex.server.State

/**
 * The backend stand-in (stubs/server) for tests: started on a free loopback port on first use, once
 * per test JVM, with ConstantUtil's URLs pointed at it. Use it before the first request, since
 * RetrofitSingleton builds its client once, with the API value of that moment.
 */
object TestBackend {
    val backend: Backend by lazy {
        Backend(0).also {
            it.start()
            point(it.base)
        }
    }

    /** The server's state, e.g. state.markPaid(tradeId) for what the payment provider would report. */
    val state: State
        get() = backend.state

    /** Points the app at a backend stand-in at base (e.g. http://127.0.0.1:8080). */
    fun point(base: String) {
        ConstantUtil.API = "$base/api/"
        ConstantUtil.IMGAPI = "$base/api/"
        ConstantUtil.BASEURL = base
        ConstantUtil.NEWCARDETAIL = "$base/car-detail"
        ConstantUtil.RENTCARDETAIL = "$base/rent/detail"
        ConstantUtil.USEDCARDETAIL = "$base/second-detail"
        ConstantUtil.ARTICALDETAI = "$base/activity?articleId"
        ConstantUtil.PRODUCTDETAIL = "$base/product/detail"
        ConstantUtil.JOIN = "$base/merchant/apply"
        ConstantUtil.FINANCE = "$base/activity?articleId=11"
        ConstantUtil.INSURANCE = "$base/activity?articleId=10"
        ConstantUtil.EXTENSION = "$base/activity?articleId=9"
    }

    private var phones = 13900000000L

    /** A phone number no test has used in this JVM. */
    fun newPhone() = (++phones).toString()

    /**
     * Logs in as LoginPresenter does (registering the phone with the seed's first user as inviter when
     * the server says it is new) and keeps login_info and user_info in Hawk; returns the token.
     */
    fun login(phone: String = newPhone()): String = runBlocking {
        val api = backend.let { RetrofitSingleton.instant }
        fun data(bean: Any) = DesUtil.encrypt(CommonUtil.toJson(bean))
        val code = api.fetchMobileVerification(data(MobileVerification(phone = phone))).await().data.code
        var login = api.loginByVerification(data(MobileLogin(phone = phone, code = code))).await()
        if (login.errno == 301) login = api.registerByVerification(data(MobileRegister(phone, code, referee = "13800000000"))).await()
        val token = login.data.token
        Hawk.put("login_info", login.data)
        Hawk.put("user_info", api.fetchUserInfo(token, data(Base())).await().data)
        token
    }

    /** A location fix in the seed's city, as AMap would report it. */
    fun located() = AMapLocation("test").apply {
        errorCode = 0
        latitude = 31.2304
        longitude = 121.4737
        city = "上海市"
        district = "黄浦区"
        poiName = "人民广场"
    }
}
