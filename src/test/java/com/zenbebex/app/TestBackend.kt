package com.zenbebex.app

import com.zenbebex.app.util.ConstantUtil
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
}
