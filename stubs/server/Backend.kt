/*
 * Backend stand-in (stubs/server): answers every call of the app's http/Api.kt over plain HTTP on
 * loopback, from State; serves the images and the web pages the app opens. Not part of the app.
 * Start: main(port). Calls are POST /api/<path>?data=<DesUtil hex of the request JSON>.
 */
package com.zenbebex.server

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.zenbebex.app.http.bean.AllCardResp
import com.zenbebex.app.http.bean.ArticleListBean
import com.zenbebex.app.http.bean.BaseData
import com.zenbebex.app.http.bean.CarBrandBean
import com.zenbebex.app.http.bean.CarListBean
import com.zenbebex.app.http.bean.CardOrderPayResp
import com.zenbebex.app.http.bean.CardOrderResp
import com.zenbebex.app.http.bean.CheckQRcodeResp
import com.zenbebex.app.http.bean.ConsumeDetailResp
import com.zenbebex.app.http.bean.CouponResp
import com.zenbebex.app.http.bean.CreateWashOrderResp
import com.zenbebex.app.http.bean.EvaluateBean
import com.zenbebex.app.http.bean.HomeBean
import com.zenbebex.app.http.bean.IncomeAndExpendListResp
import com.zenbebex.app.http.bean.MerchantInfoResp
import com.zenbebex.app.http.bean.MerchantSearchResp
import com.zenbebex.app.http.bean.MerchantServiceResp
import com.zenbebex.app.http.bean.MobileVerificationBean
import com.zenbebex.app.http.bean.MyClubCardResp
import com.zenbebex.app.http.bean.OrderBean
import com.zenbebex.app.http.bean.OrderDetail
import com.zenbebex.app.http.bean.PayInfo
import com.zenbebex.app.http.bean.ServiceProviderListBean
import com.zenbebex.app.http.bean.TeamResp
import com.zenbebex.app.http.bean.UpdateUserInfoBean
import com.zenbebex.app.http.bean.UploadFileBean
import com.zenbebex.app.http.bean.UserInfo
import com.zenbebex.app.http.bean.VinCodeBean
import com.zenbebex.app.http.bean.ViolationBean
import com.zenbebex.app.http.bean.WXPayInfoBean
import com.zenbebex.app.http.bean.WasherResp
import com.zenbebex.app.http.bean.WithdrawRecordResp
import com.zenbebex.app.http.bean.WithdrawResp
import com.zenbebex.app.http.bean.requestBean.AlipayReq
import com.zenbebex.app.http.bean.requestBean.BaseReq
import com.zenbebex.app.http.bean.requestBean.BindMerchantReq
import com.zenbebex.app.http.bean.requestBean.CarEvaluate
import com.zenbebex.app.http.bean.requestBean.CarList
import com.zenbebex.app.http.bean.requestBean.CardOrderPayReq
import com.zenbebex.app.http.bean.requestBean.CardOrderReq
import com.zenbebex.app.http.bean.requestBean.CardOrderWithWeixinReq
import com.zenbebex.app.http.bean.requestBean.CheckQRcodeReq
import com.zenbebex.app.http.bean.requestBean.ConsumeDetailReq
import com.zenbebex.app.http.bean.requestBean.CouponReq
import com.zenbebex.app.http.bean.requestBean.CreateWashOrderReq
import com.zenbebex.app.http.bean.requestBean.FollowIds
import com.zenbebex.app.http.bean.requestBean.IncomeAndExpendListReq
import com.zenbebex.app.http.bean.requestBean.MerchantInfoReq
import com.zenbebex.app.http.bean.requestBean.MobileLogin
import com.zenbebex.app.http.bean.requestBean.MobileRegister
import com.zenbebex.app.http.bean.requestBean.MobileVerification
import com.zenbebex.app.http.bean.requestBean.Order
import com.zenbebex.app.http.bean.requestBean.OrderId
import com.zenbebex.app.http.bean.requestBean.PaymentInfo
import com.zenbebex.app.http.bean.requestBean.RealNameReq
import com.zenbebex.app.http.bean.requestBean.SearchReq
import com.zenbebex.app.http.bean.requestBean.SellCar
import com.zenbebex.app.http.bean.requestBean.ServiceProvider
import com.zenbebex.app.http.bean.requestBean.Shop
import com.zenbebex.app.http.bean.requestBean.Suggestion
import com.zenbebex.app.http.bean.requestBean.UpdateFile
import com.zenbebex.app.http.bean.requestBean.Version
import com.zenbebex.app.http.bean.requestBean.Vincode
import com.zenbebex.app.http.bean.requestBean.Violation
import com.zenbebex.app.http.bean.requestBean.WXPaymentInfo
import com.zenbebex.app.http.bean.requestBean.WashListReq
import com.zenbebex.app.http.bean.requestBean.WashOrderReq
import com.zenbebex.app.http.bean.requestBean.WashOrderWithWeixinReq
import com.zenbebex.app.http.bean.requestBean.WasherStartReq
import com.zenbebex.app.http.bean.requestBean.WithdrawReq
import com.zenbebex.app.http.bean.requestBean.XGTokenReq
import com.zenbebex.app.util.ConstantUtil
import com.zenbebex.app.util.DesUtil
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLConnection
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.time.YearMonth
import java.time.temporal.ChronoUnit
import java.util.Date
import java.util.UUID

/**
 * Every request runs under one lock on State and is closed when handled. Paths under /api/ go
 * through the api map: the data query parameter is decoded to JSON and wrapped in a Call, and the
 * handler's result is sent as a BaseData. A Fail becomes its errno and message, and any other
 * exception becomes errno 400. All other paths are answered by page, with an image, an upload's
 * bytes or a small HTML page built from the same State.
 */
val gson = Gson()

/** One API call: the decrypted request JSON, the token header, the raw body and the sign header (uploads only). */
class Call(val json: String, val token: String?, val body: ByteArray, val contentType: String?, val sign: String?) {
    inline fun <reified T> bean(): T = gson.fromJson(json, T::class.java)
    fun has(key: String) = JsonParser().parse(json).asJsonObject.get(key)?.isJsonNull == false
}

const val RADIUS_KM = 50.0

fun km(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
    val a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2.0) + Math.cos(Math.toRadians(lat1)) *
            Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2.0)
    return 6371 * 2 * Math.asin(Math.sqrt(a))
}

/** A filter label as yuan: "1-2万", "10万以内", "5万以上", "0-100元", "500元以上"; null for any other text. */
fun range(label: String?): ClosedFloatingPointRange<Double>? {
    val m = Regex("""^(\d+)(?:-(\d+))?(万|元)(以内|以上)?$""").find(label ?: return null) ?: return null
    val unit = if (m.groupValues[3] == "万") 10000.0 else 1.0
    val low = m.groupValues[1].toDouble() * unit
    return when {
        m.groupValues[4] == "以内" -> 0.0..low
        m.groupValues[4] == "以上" -> low..Double.MAX_VALUE
        else -> low..(m.groupValues[2].toDoubleOrNull()?.times(unit) ?: low)
    }
}

fun <T> List<T>.page(page: Int, size: Int): List<T> = drop((maxOf(page, 1) - 1) * size).take(if (size > 0) size else 20)

fun digest(algorithm: String, text: String) =
    MessageDigest.getInstance(algorithm).digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

fun time(millis: Long) = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(millis))

fun escape(text: Any?) = "$text".replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")

class Backend(port: Int) {
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
    val base = "http://127.0.0.1:${http.address.port}"
    val state = State(base)

    fun start() {
        http.createContext("/") { exchange ->
            try {
                synchronized(state) { serve(exchange) }
            } finally {
                exchange.close()
            }
        }
        http.start()
    }

    fun stop() = http.stop(0)

    private fun serve(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val query = exchange.requestURI.rawQuery.orEmpty().split("&")
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        if (!path.startsWith("/api/")) return page(exchange, path, query)
        val name = path.removePrefix("/api/").trimEnd('/')
        val handler = api[name] ?: return send(exchange, 404, "text/plain", "no call $name".toByteArray())
        val answer = try {
            val data = query["data"]
            // The upload's data is plain JSON; every other call's is DesUtil's hex.
            val json = (if (name == "upload/upload") data else DesUtil.decrypt(data)) ?: "{}"
            val headers = exchange.requestHeaders
            val result = handler(Call(json, headers.getFirst("token"), exchange.requestBody.readBytes(), headers.getFirst("Content-Type"), headers.getFirst("sign")))
            result as? BaseData<*> ?: BaseData(0, null, result)
        } catch (fail: Fail) {
            BaseData(fail.errno, fail.message, null)
        } catch (e: Exception) {
            BaseData(400, "参数错误：$e", null)
        }
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer).toByteArray())
    }

    private fun send(exchange: HttpExchange, code: Int, type: String, bytes: ByteArray) {
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun merchant(id: Int?) = state.merchants[id] ?: throw Fail(404, "商家不存在")

    private fun product(id: Int) = state.products.firstOrNull { it.id == id } ?: throw Fail(404, "商品不存在")

    private fun washer(no: String?) = state.washers[no] ?: throw Fail(404, "二维码无效")

    /** The caller's own trade, not deleted. */
    private fun ownTrade(call: Call, id: Int): Trade =
        state.trades.firstOrNull { it.id == id && it.usrId == state.account(call.token).info.id && it.del == 0 }
            ?: throw Fail(404, "订单不存在")

    /** The caller's own trade that is still to be paid. */
    private fun payable(call: Call, id: Int): Trade {
        val trade = ownTrade(call, id)
        if (trade.pay == 1) throw Fail(409, "订单已支付")
        return trade
    }

    /** Whether merchant m serves city ("上海" and "上海市" alike); any city when none is asked. */
    private fun serves(m: Merchant, city: String?) =
        city.isNullOrEmpty() || m.citynames.split(",").any { it.trimEnd('市') == city.trimEnd('市') }

    private fun pageUrl(product: Product) = base + when (product.lx) {
        "news" -> "/car-detail/"
        "olds" -> "/second-detail/"
        "rentings" -> "/rent/detail/"
        else -> "/product/detail/"
    } + product.id

    /** Products of request.lx that pass its filters, with their distance in km from request.lat/lon (null without them), sorted. */
    private fun find(request: CarList, deptId: Int?): List<Pair<Product, Double?>> {
        val lat = request.lat?.toDoubleOrNull()
        val lon = request.lon?.toDoubleOrNull()
        val downPay = range(request.downPay)
        val price = range(request.price)
        val text = request.searchText?.trim().orEmpty()
        fun matches(want: String?, have: String) = want.isNullOrEmpty() || want == have
        val found = state.products.filter { p ->
            val m = state.merchants.getValue(p.deptId)
            p.lx == request.lx && (deptId == null || p.deptId == deptId) && matches(request.brand, p.brand.toString()) &&
                    (downPay == null || p.payment in downPay) && (price == null || p.price in price) &&
                    (text.isEmpty() || p.title.contains(text) || p.subTitle.contains(text) ||
                            state.seed.brands.any { it.id == p.brand && it.name!!.contains(text) }) &&
                    matches(request.carType, p.carType) && matches(request.seatNumber, p.seatNumber) && matches(request.driveType, p.driveType) &&
                    serves(m, request.city) &&
                    (request.tags.isNullOrEmpty() || p.tags.split(",").contains(request.tags))
        }.map { p ->
            val m = state.merchants.getValue(p.deptId)
            p to if (lat != null && lon != null) km(lat, lon, m.lat, m.lon) else null
        }.filter { (it.second ?: 0.0) <= RADIUS_KM }
        val key: (Pair<Product, Double?>) -> Double = when (request.stored) {
            "sale" -> { it -> it.first.sales.toDouble() }
            "payment" -> { it -> it.first.payment }
            "price" -> { it -> it.first.price }
            else -> { it -> it.second ?: it.first.id.toDouble() }
        }
        return if (request.order == "desc") found.sortedByDescending(key) else found.sortedBy(key)
    }

    private fun carList(found: List<Pair<Product, Double?>>, page: Int, size: Int) = CarListBean().also { bean ->
        bean.total = found.size
        bean.rows = found.page(page, size).map { (p, dis) ->
            CarListBean.RowsBean().also {
                it.id = p.id; it.thumb = p.thumb; it.title = p.title; it.subTitle = p.subTitle; it.price = p.price
                it.payment = p.payment; it.mprice = p.mprice; it.year = p.year; it.mileage = p.mileage; it.tags = p.tags
                it.acts = p.acts; it.citynames = state.merchants.getValue(p.deptId).citynames
                it.dis = Math.round((dis ?: 0.0) * 10) / 10.0
            }
        }
    }

    private fun serviceList(found: List<Pair<Product, Double?>>, page: Int, size: Int) = MerchantServiceResp().also { bean ->
        bean.total = found.size
        bean.rows = found.page(page, size).map { (p, dis) ->
            MerchantServiceResp.RowsBean().also {
                it.id = p.id; it.lx = p.lx; it.thumb = p.thumb; it.title = p.title; it.subTitle = p.subTitle
                it.price = p.price; it.payment = p.payment.toString(); it.mprice = p.mprice; it.year = p.year
                it.mileage = p.mileage.toString(); it.tags = p.tags; it.acts = p.acts
                it.citynames = state.merchants.getValue(p.deptId).citynames; it.dis = ((dis ?: 0.0) * 1000).toInt()
            }
        }
    }

    private fun payResp(trade: Trade) = CardOrderPayResp().also {
        it.tradeId = trade.id; it.total = trade.money; it.finlx = trade.type; it.remark = trade.title
        it.alipayStr = alipay(trade)
    }

    /** The order string the Alipay SDK takes, made from the trade. */
    private fun alipay(trade: Trade): String {
        fun enc(text: String) = URLEncoder.encode(text, "UTF-8")
        val biz = gson.toJson(mapOf("out_trade_no" to trade.no, "total_amount" to "%.2f".format(trade.money),
            "subject" to trade.title, "product_code" to "QUICK_MSECURITY_PAY"))
        val content = "app_id=${state.seed.pay.alipayAppId}&biz_content=${enc(biz)}&charset=utf-8" +
                "&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=${enc(time(System.currentTimeMillis()))}&version=1.0"
        // The order string here is signed with a plain lowercase hex SHA-256 digest of the
        // unsigned parameters. Alipay's RSA2 sign_type instead expects an SHA256withRSA signature
        // made with the merchant's private key, Base64-encoded and URL-encoded. The real Alipay
        // SDK therefore cannot verify this string; only code that skips the check can use it.
        return "$content&sign=${digest("SHA-256", content)}"
    }

    /** The parameters of WeChat's PayReq, made from the trade. */
    private fun weixin(trade: Trade) = WXPayInfoBean().also {
        it.appid = state.seed.pay.appid; it.partnerid = state.seed.pay.partnerid; it.packageX = "Sign=WXPay"
        // The prepay id is not obtained from WeChat Pay's unified order API, which issues it. It
        // is made up locally: "wx" followed by the first 30 hex digits of the MD5 of the trade
        // number and creation time. So it stays the same for a given trade, but WeChat does not
        // know it.
        it.prepayid = "wx" + digest("MD5", trade.no + trade.createTime).take(30)
        it.noncestr = UUID.randomUUID().toString().replace("-", "")
        it.timestamp = (System.currentTimeMillis() / 1000).toString()
        // WeChat Pay's MD5 signature for an app payment is taken over the sorted parameters with
        // "&key=" and the merchant's API key appended. Here no key is appended, so the uppercase
        // MD5 covers the six parameters alone. The WeChat client would not accept a payment
        // request signed this way.
        it.Sign = digest("MD5", "appid=${it.appid}&noncestr=${it.noncestr}&package=${it.packageX}" +
                "&partnerid=${it.partnerid}&prepayid=${it.prepayid}&timestamp=${it.timestamp}").uppercase()
    }

    private fun ok(message: String) = BaseData<Any?>(0, message, null)

    /** One handler per Api.kt path; each returns the answer's data (or a whole BaseData) or throws Fail. */
    private val api: Map<String, (Call) -> Any?> = mapOf(
        "oper/getHomeIndex" to { _: Call ->
            HomeBean().also { home ->
                home.articles = state.seed.articles.map { a ->
                    HomeBean.ArticlesBean().also { it.id = a.id; it.intr = a.intr; it.no = a.no; it.title = a.title }
                }
                home.bancens = state.seed.banners.mapIndexed { i, id ->
                    HomeBean.BancensBean().also {
                        it.image = state.seed.articles.first { a -> a.id == id }.img; it.ord = i + 1
                        it.url = "$base/activity?articleId=$id"
                    }
                }
                home.plats = state.seed.plats.map { plat ->
                    HomeBean.PlatsBean().also { bean ->
                        bean.id = plat.id; bean.name = plat.name; bean.csss = plat.csss
                        bean.details = state.products.filter { it.lx == plat.lx }.sortedByDescending { it.sales }
                            .take(if (plat.csss == 3) 1 else 3).mapIndexed { i, p ->
                                HomeBean.PlatsBean.DetailsBean().also {
                                    it.id = p.id; it.image = p.thumb; it.ord = i + 1; it.plat_id = plat.id
                                    it.title = p.title; it.stitle = p.subTitle; it.url = pageUrl(p)
                                }
                            }
                    }
                }
            }
        },
        // With a token (the merchant tab), only the bound merchant's cars.
        "gds/products" to { call: Call ->
            val request = call.bean<CarList>()
            carList(find(request, call.token?.let { state.account(it).info.deptId }), request.page, request.size)
        },
        // Shop (deptId set, no token) answers CarListBean; MerchantServiceReq answers MerchantServiceResp.
        "gds/sproducts" to { call: Call ->
            val request = call.bean<CarList>()
            if (call.has("deptId")) carList(find(request, call.bean<Shop>().deptId.toInt()), request.page, request.size)
            else serviceList(find(request, null), request.page, request.size)
        },
        "user/follows" to { call: Call ->
            val request = call.bean<CarList>()
            val follows = state.account(call.token).follows
            carList(state.products.filter { it.lx == request.lx && it.id in follows }.map { it to null }, request.page, request.size)
        },
        "user/smscode" to { call: Call ->
            val phone = call.bean<MobileVerification>().phone
            if (!phone.matches(Regex("1\\d{10}"))) throw Fail(400, "手机号码格式不正确")
            val code = "%06d".format((Math.random() * 1000000).toInt())
            state.smsCodes[phone] = code
            MobileVerificationBean(code)
        },
        "auth/mobile_login" to { call: Call ->
            val request = call.bean<MobileLogin>()
            // The code stays valid when the phone is not registered: the app registers with it next.
            state.useCode(request.phone, request.code, keep = true)
            val account = state.accounts.firstOrNull { it.info.phone == request.phone }
                ?: throw Fail(301, "该手机号未注册，请填写邀请人手机号注册")
            state.smsCodes.remove(request.phone)
            state.login(account)
        },
        "auth/mobile_reg" to { call: Call ->
            val request = call.bean<MobileRegister>()
            state.useCode(request.phone, request.code, keep = true)
            if (state.accounts.any { it.info.phone == request.phone }) throw Fail(409, "该手机号已注册")
            val inviter = state.accounts.firstOrNull { it.info.phone == request.referee } ?: throw Fail(404, "邀请人不存在")
            state.smsCodes.remove(request.phone)
            val info = UserInfo().also {
                it.id = state.nextId(); it.phone = request.phone; it.account = "车主" + request.phone.takeLast(4); it.inviteCode = "YJ${it.id}"
            }
            val account = Account(info, inviter.info.id, System.currentTimeMillis())
            state.accounts += account
            state.coupon(account, inviter.info.id)
            state.coupon(inviter, info.id)
            state.login(account)
        },
        "user/delFollow" to { call: Call ->
            state.account(call.token).follows.removeAll(call.bean<FollowIds>().productIds.orEmpty())
            null
        },
        "sys/version" to { call: Call ->
            val request = call.bean<Version>()
            state.seed.versions.filter { it.os == request.os && it.lx == request.lx }.maxByOrNull { it.createTime } ?: throw Fail(404, "暂无版本信息")
        },
        "sys/saveTokenAC" to { call: Call ->
            state.account(call.token).xgToken = call.bean<XGTokenReq>().token
            null
        },
        "user/info" to { call: Call -> state.account(call.token).info },
        "user/updateUserInfo" to { call: Call ->
            val info = state.account(call.token).info
            val request = call.bean<UpdateUserInfoBean>()
            request.age?.let { info.age = it.toInt() }
            request.sex?.let { info.sex = it.toInt() }
            request.imgId?.let { info.headpho = "$base/files/${(state.uploads[it.toInt()] ?: throw Fail(404, "图片不存在")).id}" }
            info.birthDay = request.birthDay ?: info.birthDay; info.census = request.census ?: info.census
            info.idNo = request.idNo ?: info.idNo; info.nation = request.nation ?: info.nation
            info.profession = request.profession ?: info.profession; info.name = request.name ?: info.name
            info.account = request.account ?: info.account
            null
        },
        "upload/upload" to { call: Call ->
            // The sign is the md5 of the data JSON followed by the app's salt.
            if (call.sign != digest("MD5", call.json + ConstantUtil.SALT)) throw Fail(403, "签名错误")
            // multipart/form-data; the part named "file" is kept. ISO-8859-1 maps bytes to chars one to one.
            val boundary = "--" + call.contentType.orEmpty().substringAfter("boundary=").trim('"')
            val part = String(call.body, Charsets.ISO_8859_1).split(boundary).firstOrNull { it.contains("name=\"file\"") }
                ?: throw Fail(400, "未上传文件")
            val head = part.substringBefore("\r\n\r\n")
            val name = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: "file"
            val upload = Upload(state.nextId(), call.bean<UpdateFile>().lx, String(name.toByteArray(Charsets.ISO_8859_1)),
                part.substring(head.length + 4).removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1))
            state.uploads[upload.id] = upload
            UploadFileBean().also { bean ->
                bean.rows = listOf(UploadFileBean.RowsBean().also { it.id = upload.id; it.url = "$base/files/${upload.id}" })
            }
        },
        "usr/car300/vinsearch" to { call: Call ->
            state.account(call.token)
            val vin = call.bean<Vincode>().vincode.trim()
            val vehicle = state.seed.vehicles.firstOrNull { it.vin.equals(vin, true) } ?: throw Fail(404, "未查询到车辆信息")
            VinCodeBean().also { bean ->
                bean.modelInfo = state.seed.models.filter { it.model_id in vehicle.models }.map {
                    gson.fromJson(gson.toJson(it), VinCodeBean.ModelInfoBean::class.java).also { m -> m.VIN = vehicle.vin }
                }
            }
        },
        "car/index/brandlist" to { _: Call -> CarBrandBean().also { it.rows = state.seed.brands } },
        "car/sellCar" to { call: Call ->
            val account = state.account(call.token)
            val request = call.bean<SellCar>()
            if (request.frameNo.isBlank()) throw Fail(400, "车辆信息不完整")
            state.sellCars += Owned(account.info.id, request)
            null
        },
        "user/sharecards" to { call: Call ->
            val id = state.account(call.token).info.id
            val now = System.currentTimeMillis()
            val rows = state.coupons.filter { it.owner == id }.map { it.row!! }
                .filter { call.bean<CouponReq>().isShare != "Y" || (it.caruse == 0 && it.expireTime > now) }
            CouponResp().also {
                it.rows = rows; it.total = rows.size; it.sharetitle = state.seed.share.sharetitle; it.subtitle = state.seed.share.subtitle
            }
        },
        // Value in 10 000 yuan: the model's new price, less 12 % a year of age and 3 % per 10 000 km.
        "usr/car300/eval" to { call: Call ->
            state.account(call.token)
            val request = call.bean<CarEvaluate>()
            val model = state.seed.models.firstOrNull { it.model_id == request.modelId } ?: throw Fail(404, "未查询到车型")
            val years = ChronoUnit.MONTHS.between(YearMonth.parse(request.regDate), YearMonth.now()).coerceAtLeast(0) / 12.0
            val value = model.model_price * Math.pow(0.88, years) * maxOf(0.3, 1 - 0.03 * (request.mile ?: 0.0))
            fun price(factor: Double) = Math.round(value * factor * 100) / 100.0
            EvaluateBean().also { bean ->
                bean.model_price = "%.2f".format(model.model_price); bean.discharge_standard = model.model_emission_standard
                bean.default_car_condition = "good"
                bean.eval_prices = ArrayList(listOf("excellent" to 1.05, "good" to 1.0, "normal" to 0.92).map { (condition, f) ->
                    EvaluateBean.EvalPricesBean().also {
                        it.condition = condition; it.dealer_low_buy_price = price(0.86 * f); it.dealer_buy_price = price(0.9 * f)
                        it.individual_low_sold_price = price(0.95 * f); it.individual_price = price(0.98 * f)
                        it.dealer_low_sold_price = price(1.0 * f); it.dealer_price = price(1.04 * f)
                        it.dealer_high_sold_price = price(1.08 * f)
                    }
                })
            }
        },
        "usr/car300/wz" to { call: Call ->
            state.account(call.token)
            val request = call.bean<Violation>()
            val vehicle = state.seed.vehicles.firstOrNull { it.plate == request.platNo } ?: throw Fail(404, "未查询到该车辆")
            if (!vehicle.vin.equals(request.vin, true) || !vehicle.engineNo.equals(request.engineNo, true)) throw Fail(400, "车架号或发动机号不符")
            ViolationBean().also { it.records = ArrayList(vehicle.violations) }
        },
        "biz/deltrade" to { call: Call ->
            val trade = ownTrade(call, call.bean<OrderId>().id)
            trade.del = 1; trade.updateTime = System.currentTimeMillis()
            null
        },
        "user/queryByUsrId" to { call: Call ->
            val id = state.account(call.token).info.id
            MyClubCardResp().also { bean -> bean.rows = state.userCards.filter { it.usrId == id && it.pay == 1 } }
        },
        "card/queryCardList" to { call: Call ->
            state.account(call.token)
            AllCardResp().also { it.rows = state.seed.cards; it.total = state.seed.cards.size }
        },
        // An unpaid club card and its trade; the answer's id is the card's, which biz/cardinfo takes.
        "user/buyUsrCard" to { call: Call ->
            val account = state.account(call.token)
            val product = state.seed.cards.firstOrNull { it.id == call.bean<CardOrderReq>().id } ?: throw Fail(404, "会员卡不存在")
            val card = MyClubCardResp.RowsBean().also { card ->
                card.id = state.nextId(); card.cardId = product.id; card.cardName = product.name; card.name = product.name
                card.no = "${product.no}-${card.id}"; card.img = product.img; card.money = product.money; card.lx = product.lx
                card.carqty = product.carqty; card.deptId = product.deptId; card.usrId = account.info.id
                card.usrName = account.info.account; card.createTime = System.currentTimeMillis(); card.updateTime = card.createTime
                card.share = product.share; card.shareMoney = product.shareMoney; card.shareProportion = product.shareProportion
                card.details = product.details!!.map { d ->
                    MyClubCardResp.RowsBean.DetailsBean().also {
                        it.id = d.id; it.carduserId = card.id; it.productId = d.productId; it.title = d.title; it.qty = d.qty
                        it.usrId = account.info.id; it.createTime = card.createTime
                    }
                }
            }
            state.userCards += card
            state.trades += Trade(state.nextId(), account.info.id, "CARD", 0, product.name!!, product.img!!, product.money,
                (product.deptId as Number).toInt(), cardId = card.id)
            CardOrderResp().also {
                it.id = card.id; it.cardId = product.id; it.cardName = product.name; it.name = product.name; it.money = product.money
                it.usrId = account.info.id; it.createTime = card.createTime; it.lx = product.lx; it.carqty = product.carqty
            }
        },
        "biz/cardinfo" to { call: Call ->
            val cardId = call.bean<CardOrderPayReq>().id
            payResp(payable(call, state.trades.firstOrNull { it.cardId == cardId && cardId != 0 }?.id ?: 0))
        },
        "wxpay/actCard" to { call: Call -> weixin(payable(call, call.bean<CardOrderWithWeixinReq>().cardId)) },
        "user/listTeam" to { call: Call ->
            val id = state.account(call.token).info.id
            fun member(a: Account) = TeamResp.UserBean().also {
                it.username = a.info.account; it.phone = a.info.phone; it.regDate = a.regDate; it.loginTime = a.loginTime
            }
            val one = state.accounts.filter { it.referee == id }
            val two = state.accounts.filter { a -> one.any { it.info.id == a.referee } }
            TeamResp().also {
                it.oneUser = one.map(::member); it.twoUser = two.map(::member); it.oneLevel = one.size; it.twoLevel = two.size
                it.total = one.size + two.size
            }
        },
        "user/queryDept" to { call: Call ->
            state.account(call.token)
            val m = merchant(call.bean<MerchantInfoReq>().deptId)
            MerchantInfoResp().also {
                it.id = m.id; it.deptId = m.id; it.name = m.name; it.addr = m.addr; it.phone = m.phone; it.ico = m.ico
                it.lat = m.lat; it.lon = m.lon; it.licenseTimes = m.licenseTimes; it.type = m.type; it.typename = m.typename
                it.citynames = m.citynames; it.citys = m.citys
            }
        },
        "sys/queryDept" to { call: Call ->
            state.account(call.token)
            val text = call.bean<SearchReq>().phone.trim()
            MerchantSearchResp().also { bean ->
                bean.rows = state.seed.merchants.filter { text.isNotEmpty() && (it.phone.contains(text) || it.name.contains(text) || it.lxr.contains(text)) }
                    .map { m ->
                        MerchantSearchResp.RowsBean().also {
                            it.dept_id = m.id; it.name = m.name; it.phone = m.phone; it.lxr = m.lxr; it.addr = m.addr; it.type = m.type
                        }
                    }
            }
        },
        "user/bindDept" to { call: Call ->
            state.account(call.token).info.deptId = merchant(call.bean<BindMerchantReq>().deptId).id
            null
        },
        "user/bindMobile" to { call: Call ->
            val account = state.account(call.token)
            val request = call.bean<MobileLogin>()
            state.useCode(request.phone, request.code)
            if (state.accounts.any { it.info.phone == request.phone && it !== account }) throw Fail(409, "该手机号已被使用")
            account.info.phone = request.phone
            null
        },
        "user/checkID" to { call: Call ->
            val account = state.account(call.token)
            val request = call.bean<RealNameReq>()
            if (request.username.isNullOrBlank()) throw Fail(400, "姓名不能为空")
            if (!request.idNo.matches(Regex("\\d{17}[\\dXx]|\\d{15}"))) throw Fail(400, "身份证号码有误")
            if (listOf(request.zm, request.fm).any { state.uploads[it.toIntOrNull()] == null }) throw Fail(400, "请上传身份证正反面照片")
            state.realNames += Owned(account.info.id, request)
            account.info.name = request.username; account.info.idNo = request.idNo
            null
        },
        "user/bindAlipay" to { call: Call ->
            val account = state.account(call.token)
            val request = call.bean<AlipayReq>()
            if (request.alipay.isNullOrBlank() || request.realName.isNullOrBlank()) throw Fail(400, "支付宝账号和姓名不能为空")
            account.info.alipayaccount = request.alipay; account.info.realName = request.realName
            ok("支付宝账号绑定成功")
        },
        "user/companys" to { call: Call ->
            val request = call.bean<ServiceProvider>()
            val lat = request.lat?.toDoubleOrNull()
            val lon = request.lon?.toDoubleOrNull()
            val rows = state.seed.merchants.filter { m ->
                (request.type.isNullOrEmpty() || m.type.contains(request.type!!)) && serves(m, request.city)
            }.map { m -> m to if (lat != null && lon != null) km(lat, lon, m.lat, m.lon) else null }
                .filter { (it.second ?: 0.0) <= RADIUS_KM }.sortedBy { it.second ?: 0.0 }.map { (m, dis) ->
                    ServiceProviderListBean.RowsBean().also {
                        it.id = m.id; it.name = m.name; it.phone = m.phone; it.lat = m.lat; it.lon = m.lon; it.addr = m.addr
                        it.dis = Math.round((dis ?: 0.0) * 1000).toDouble(); it.licenseTimes = m.licenseTimes; it.ico = m.ico
                    }
                }
            ServiceProviderListBean().also { it.rows = rows; it.total = rows.size }
        },
        "cash/saveUsrCash" to { call: Call ->
            val info = state.account(call.token).info
            val request = call.bean<WithdrawReq>()
            val money = request.money.toDoubleOrNull()?.takeIf { it > 0 } ?: throw Fail(400, "提现金额有误")
            if (money > info.balance) throw Fail(403, "提现金额超过可提现余额")
            val account = request.account ?: info.alipayaccount ?: throw Fail(403, "请先绑定支付宝账号")
            val now = System.currentTimeMillis()
            state.withdrawals += WithdrawRecordResp.RowsBean().also {
                it.id = state.nextId(); it.no = "TX${it.id}"; it.usrId = info.id; it.createTime = now; it.createDate = now
                it.date = now; it.updateTime = now; it.money = money; it.type = request.type.toIntOrNull() ?: 1; it.account = account
                it.bankId = request.bankId; it.remark = request.remark ?: "审核中"
            }
            info.balance -= money; info.cash += money
            state.bill(state.account(call.token), 0, Math.round(money).toInt(), "提现到支付宝 $account")
            WithdrawResp()
        },
        "wash/iscarwash" to { call: Call ->
            val washer = washer(call.bean<CheckQRcodeReq>().no)
            val may = state.washAllowance(state.account(call.token), washer) != null
            CheckQRcodeResp().also { it.code = if (may) 0 else 302; it.msg = if (may) "可以开始洗车" else "请先支付洗车费用" }
        },
        "wash/savecarwash" to { call: Call ->
            val account = state.account(call.token)
            val washer = washer(call.bean<CreateWashOrderReq>().no)
            val product = product(washer.productId)
            val trade = Trade(state.nextId(), account.info.id, "cosm", product.id, "${product.title} ${merchant(washer.deptId).name}",
                product.thumb, product.price, washer.deptId, washer = washer.no)
            state.trades += trade
            CreateWashOrderResp().also { it.id = trade.id }
        },
        "wash/copt" to { call: Call ->
            val washer = washer(call.bean<WasherStartReq>().no)
            val use = state.washAllowance(state.account(call.token), washer) ?: throw Fail(403, "请先支付洗车费用")
            ok("洗车机${washer.no}已启动，${use()}")
        },
        "biz/trades" to { call: Call ->
            val id = state.account(call.token).info.id
            val request = call.bean<Order>()
            val trades = state.trades.filter { it.usrId == id && it.del == 0 }.sortedByDescending { it.id }
            OrderBean().also { bean ->
                bean.total = trades.size
                bean.rows = trades.page(request.page, request.size).map { t ->
                    val p = state.products.firstOrNull { it.id == t.productId }
                    OrderBean.RowsBean().also {
                        it.id = t.id; it.no = t.no; it.type = t.type; it.title = t.title; it.thumb = t.thumb; it.money = t.money
                        it.price = t.money; it.payment = p?.payment; it.status = t.status; it.del = t.del; it.createTime = t.createTime
                        it.updateTime = time(t.updateTime); it.deptName = state.merchants[t.deptId]?.name; it.subTitle = p?.subTitle
                        it.year = p?.year; it.acts = p?.acts; it.tags = p?.tags
                    }
                }
            }
        },
        "wash/queryWashList" to { call: Call ->
            val request = call.bean<WashListReq>()
            val rows = state.washers.values.map { w -> w to km(request.lat.toDouble(), request.lon.toDouble(), w.lat, w.lon) }
                .filter { it.second <= RADIUS_KM }.sortedBy { it.second }.map { (w, dis) ->
                    val m = merchant(w.deptId)
                    WasherResp.RowsBean().also {
                        it.dis = Math.round(dis * 1000).toDouble(); it.deptname = m.name; it.deptadd = m.addr; it.img = w.img
                        it.lat = w.lat; it.lon = w.lon
                    }
                }
            WasherResp().also { it.rows = rows; it.total = rows.size }
        },
        "biz/signwash" to { call: Call -> payResp(payable(call, call.bean<WashOrderReq>().id)) },
        "wxpay/signWash" to { call: Call -> weixin(payable(call, call.bean<WashOrderWithWeixinReq>().id)) },
        "cash/finUsrBillList" to { call: Call ->
            val id = state.account(call.token).info.id
            val request = call.bean<IncomeAndExpendListReq>()
            val rows = state.bills.filter { it.owner == id && it.row!!.type == request.lx }.map { it.row!! }.sortedByDescending { it.date }
            IncomeAndExpendListResp().also { it.total = rows.size; it.rows = rows.page(request.page, request.size) }
        },
        "cash/listUsrCash" to { call: Call ->
            val id = state.account(call.token).info.id
            val request = call.bean<BaseReq>()
            val rows = state.withdrawals.filter { it.usrId == id }.sortedByDescending { it.id }
            WithdrawRecordResp().also { it.total = rows.size; it.rows = rows.page(request.page, request.size) }
        },
        "recom/createRecom" to { call: Call ->
            val account = state.account(call.token)
            val text = call.bean<Suggestion>().nr.trim()
            if (text.isEmpty()) throw Fail(400, "内容不能为空")
            state.suggestions += Owned(account.info.id, text)
            null
        },
        "wxpay/tradepay" to { call: Call -> weixin(payable(call, call.bean<WXPaymentInfo>().tradeId)) },
        "biz/payinfo" to { call: Call ->
            val pay = payResp(payable(call, call.bean<PaymentInfo>().id))
            PayInfo().also {
                it.tradeId = pay.tradeId; it.total = pay.total; it.finlx = pay.finlx; it.alipayStr = pay.alipayStr; it.remark = pay.remark
            }
        },
        "user/listBizVip" to { call: Call ->
            val id = state.account(call.token).info.id
            val card = state.userCards.firstOrNull { it.id == call.bean<ConsumeDetailReq>().cardid && it.usrId == id }
                ?: throw Fail(404, "会员卡不存在")
            ConsumeDetailResp().also { bean ->
                bean.rows = state.consumptions.filter { it.owner == card.id }.map { it.row!! }.sortedByDescending { it.overtime }
            }
        },
        "biz/trade" to { call: Call ->
            val account = state.account(call.token)
            val t = ownTrade(call, call.bean<OrderId>().id)
            val m = state.merchants[t.deptId]
            OrderDetail().also {
                it.id = t.id; it.no = t.no; it.type = t.type; it.productId = t.productId; it.title = t.title; it.thumb = t.thumb
                it.price = t.money; it.money = t.money; it.total = t.money; it.num = 1; it.status = t.status; it.pay = t.pay
                it.createTime = t.createTime; it.updateTime = t.updateTime; it.payTime = if (t.pay == 1) time(t.payTime) else null
                it.usrId = t.usrId; it.username = account.info.account; it.phone = account.info.phone; it.del = t.del
                it.remark = t.washer?.let { w -> "洗车机 $w" + if (t.used) "，已使用" else "" } ?: ""
                it.dept = m?.let { d ->
                    OrderDetail.DeptBean().also { dept ->
                        dept.id = d.id; dept.name = d.name; dept.addr = d.addr; dept.lat = d.lat; dept.lon = d.lon
                        dept.licenseTimes = d.licenseTimes; dept.phone = d.phone
                    }
                }
            }
        },
        "oper/getarticles" to { _: Call -> ArticleListBean().also { it.rows = state.seed.articles } }
    )

    /** GET: the placeholder image, uploads, and the web pages the app opens under BASEURL. */
    private fun page(exchange: HttpExchange, path: String, query: Map<String, String>) {
        val id = path.substringAfterLast('/').toIntOrNull()
        val product = state.products.firstOrNull { it.id == id }
        val lx = mapOf("/car-detail/" to "news", "/second-detail/" to "olds", "/rent/detail/" to "rentings", "/product/detail/" to "cosm")
        fun html(title: String, vararg lines: Any?) = "text/html; charset=utf-8" to ("<!DOCTYPE html><html><head><meta charset=\"utf-8\">" +
                "<title>${escape(title)}</title></head><body><h1>${escape(title)}</h1>" +
                lines.joinToString("") { if ("$it".startsWith("http")) "<img src=\"$it\" width=\"100%\">" else "<p>${escape(it)}</p>" } +
                "</body></html>").toByteArray()
        val answer = when {
            path == "/img/placeholder.png" -> "image/png" to state.placeholder
            path.startsWith("/files/") -> state.uploads[id]?.let { (URLConnection.guessContentTypeFromName(it.name) ?: "application/octet-stream") to it.bytes }
            lx.any { (prefix, kind) -> path == "$prefix$id" && product?.lx == kind } -> product!!.let { p ->
                val m = state.merchants.getValue(p.deptId)
                html(p.title, p.thumb, p.subTitle, when (p.lx) {
                    "news" -> "指导价 ${p.mprice}万 · 售价 ${p.price / 10000}万 · 首付 ${p.payment / 10000}万"
                    "olds" -> "${p.year}年 · ${p.mileage / 10000.0}万公里 · ${p.price / 10000}万"
                    "rentings" -> "日租 ${p.payment}元"
                    else -> "¥${p.price}（门市价 ¥${p.mprice}）"
                }, p.acts, "${m.name} · ${m.addr} · ${m.phone}")
            }
            path == "/activity" -> state.seed.articles.firstOrNull { "${it.id}" == query["articleId"] }?.let { html(it.title!!, it.img, it.intr, it.content) }
            path == "/merchant/apply" -> html("商家入驻申请", "已入驻商家 ${state.seed.merchants.size} 家：" + state.seed.merchants.joinToString("、") { it.name })
            else -> state.seed.cards.firstOrNull { "/${it.no}" == path }?.let { card ->
                html(card.name!!, card.img, "¥${card.money} · ${card.remark}", *card.details!!.map { "${it.title} × ${it.qty}" }.toTypedArray())
            }
        }
        if (answer == null) send(exchange, 404, "text/plain", "not found".toByteArray())
        else send(exchange, 200, answer.first, answer.second)
    }
}

fun main(args: Array<String>) {
    val backend = Backend(args.firstOrNull()?.toInt() ?: 8080)
    backend.start()
    println("backend stand-in at ${backend.base}: ConstantUtil.API = IMGAPI = ${backend.base}/api/, BASEURL = ${backend.base}")
    Thread.currentThread().join()
}
