/*
 * Backend stand-in (stubs/server): the state it keeps in memory, seeded from seed.json, and what
 * happens on payment. Not part of the app.
 */
package com.zenbebex.server

import com.google.gson.Gson
import com.zenbebex.app.http.bean.AllCardResp
import com.zenbebex.app.http.bean.ArticleListBean
import com.zenbebex.app.http.bean.CarBrandBean
import com.zenbebex.app.http.bean.ConsumeDetailResp
import com.zenbebex.app.http.bean.CouponResp
import com.zenbebex.app.http.bean.IncomeAndExpendListResp
import com.zenbebex.app.http.bean.LoginBean
import com.zenbebex.app.http.bean.MyClubCardResp
import com.zenbebex.app.http.bean.UserInfo
import com.zenbebex.app.http.bean.VersionBean
import com.zenbebex.app.http.bean.VinCodeBean
import com.zenbebex.app.http.bean.ViolationBean
import com.zenbebex.app.http.bean.WithdrawRecordResp
import java.util.UUID

/** An error answer: errno and errmsg go into the envelope, data stays null. */
class Fail(val errno: Int, message: String) : Exception(message)

class Merchant(var id: Int = 0, var name: String = "", var phone: String = "", var lxr: String = "", var addr: String = "",
               var citynames: String = "", var citys: String = "", var lat: Double = 0.0, var lon: Double = 0.0,
               var type: String = "", var typename: String = "", var licenseTimes: String = "", var ico: String = "")

/** A car or a service; lx is news, olds, rentings or cosm. Rentals carry the daily rate in payment. */
class Product(var id: Int = 0, var lx: String = "", var deptId: Int = 0, var brand: Int = 0, var title: String = "",
              var subTitle: String = "", var price: Double = 0.0, var payment: Double = 0.0, var mprice: String = "",
              var year: String = "", var mileage: Int = 0, var tags: String = "", var acts: String = "",
              var carType: String = "", var seatNumber: String = "", var driveType: String = "", var sales: Int = 0,
              var thumb: String = "")

/** A washing machine; no is the text of its QR code, productId the wash it sells. */
class Washer(var no: String = "", var deptId: Int = 0, var productId: Int = 0, var lat: Double = 0.0, var lon: Double = 0.0,
             var img: String = "")

class Vehicle(var vin: String = "", var plate: String = "", var engineNo: String = "", var models: List<Int> = listOf(),
              var violations: List<ViolationBean.RecordsBean> = listOf())

/** A home page section: csss picks its layout, its entries are the best-selling products of lx. */
class Plat(var id: Int = 0, var name: String = "", var csss: Int = 0, var lx: String = "")

class Account(var info: UserInfo = UserInfo(), var referee: Int? = null, var regDate: Long = 0, var loginTime: Long? = null,
              var xgToken: String? = null, var follows: MutableList<Int> = mutableListOf())

/** A row that belongs to a user (or, for consumption records, to a user's card). */
class Owned<T>(var owner: Int = 0, var row: T? = null)

class Pay(var appid: String = "", var partnerid: String = "", var alipayAppId: String = "")

/** An order: type CARD (a club card, cardId = the user's card) or cosm (a wash at washer). */
class Trade(val id: Int, val usrId: Int, val type: String, val productId: Int, val title: String, val thumb: String,
            val money: Double, val deptId: Int, val cardId: Int = 0, val washer: String? = null) {
    val no = "YJ$id"
    val createTime = System.currentTimeMillis()
    var updateTime = createTime
    var status = 0
    var pay = 0
    var payTime = 0L
    var del = 0
    var used = false
}

class Upload(val id: Int, val lx: String?, val name: String, val bytes: ByteArray)

class Seed(var versions: List<VersionBean> = listOf(), var brands: List<CarBrandBean.RowsBean> = listOf(),
           var merchants: List<Merchant> = listOf(), var products: List<Product> = listOf(),
           var washers: List<Washer> = listOf(), var articles: List<ArticleListBean.RowsBean> = listOf(),
           var banners: List<Int> = listOf(), var plats: List<Plat> = listOf(), var cards: List<AllCardResp.RowsBean> = listOf(),
           var models: List<VinCodeBean.ModelInfoBean> = listOf(), var vehicles: List<Vehicle> = listOf(),
           var users: MutableList<Account> = mutableListOf(),
           var bills: MutableList<Owned<IncomeAndExpendListResp.RowsBean>> = mutableListOf(),
           var share: CouponResp = CouponResp(), var pay: Pay = Pay())

const val DAY = 24 * 3600 * 1000L

/** Everything the server knows; base is its own URL, which the seed's {base} and {img} become. */
class State(val base: String) {
    val image = "$base/img/placeholder.png"
    val placeholder: ByteArray = State::class.java.getResourceAsStream("placeholder.png")!!.readBytes()
    val seed: Seed = Gson().fromJson(String(State::class.java.getResourceAsStream("seed.json")!!.readBytes(), Charsets.UTF_8)
        .replace("{base}", base).replace("{img}", image), Seed::class.java)
    val merchants = seed.merchants.associateBy { it.id }
    val products = seed.products
    val washers = seed.washers.associateBy { it.no }
    val accounts = seed.users
    val bills = seed.bills
    /** token -> (user id, the login it came from) */
    val sessions = HashMap<String, Pair<Int, LoginBean>>()
    /** phone -> last SMS code sent to it */
    val smsCodes = HashMap<String, String>()
    val trades = mutableListOf<Trade>()
    /** club cards bought; pay = 1 once the trade is paid */
    val userCards = mutableListOf<MyClubCardResp.RowsBean>()
    val withdrawals = mutableListOf<WithdrawRecordResp.RowsBean>()
    val coupons = mutableListOf<Owned<CouponResp.RowsBean>>()
    /** owner = user card id */
    val consumptions = mutableListOf<Owned<ConsumeDetailResp.RowsBean>>()
    val uploads = HashMap<Int, Upload>()
    val sellCars = mutableListOf<Owned<Any>>()
    val suggestions = mutableListOf<Owned<String>>()
    val realNames = mutableListOf<Owned<Any>>()
    private var lastId = 1000

    fun nextId() = ++lastId

    fun account(id: Int) = accounts.first { it.info.id == id }

    /** The user a token was issued to; errno 402 when it is unknown or expired. */
    fun account(token: String?): Account {
        val (id, login) = sessions[token] ?: throw Fail(402, "登录信息过期，请重新登录")
        if (System.currentTimeMillis() > login.loginTime + login.expire * 1000L) throw Fail(402, "登录信息过期，请重新登录")
        return account(id)
    }

    fun login(account: Account): LoginBean {
        val login = LoginBean(System.currentTimeMillis(), 7 * 24 * 3600, UUID.randomUUID().toString().replace("-", ""))
        sessions[login.token] = account.info.id to login
        account.loginTime = login.loginTime
        return login
    }

    /** Checks and uses up the SMS code last sent to phone. */
    fun useCode(phone: String?, code: String?, keep: Boolean = false) {
        if (code == null || smsCodes[phone] != code) throw Fail(303, "验证码错误")
        if (!keep) smsCodes.remove(phone)
    }

    fun coupon(owner: Account, origin: Int) {
        val now = System.currentTimeMillis()
        coupons += Owned(owner.info.id, CouponResp.RowsBean().also {
            it.id = nextId(); it.carqty = 1; it.originId = origin; it.expireTime = now + 30 * DAY; it.updateTime = now
        })
    }

    fun bill(owner: Account, increase: Int, decrease: Int, remark: String) {
        bills += Owned(owner.info.id, IncomeAndExpendListResp.RowsBean().also {
            it.date = System.currentTimeMillis(); it.increase = increase; it.decrease = decrease; it.remark = remark
            it.type = if (increase > 0) "in" else "out"
        })
    }

    /**
     * What the payment provider's notification does: the trade is paid; a card becomes usable for a
     * year and earns the buyer's inviter the card's share. Only tests call this.
     */
    fun markPaid(tradeId: Int) = synchronized(this) {
        val trade = trades.first { it.id == tradeId }
        if (trade.pay == 1) return
        trade.pay = 1; trade.status = 99; trade.payTime = System.currentTimeMillis(); trade.updateTime = trade.payTime
        val card = userCards.firstOrNull { it.id == trade.cardId } ?: return
        card.pay = 1; card.updateTime = trade.payTime; card.expireTime = trade.payTime + 365 * DAY
        val inviter = account(trade.usrId).referee?.let { account(it) } ?: return
        val product = seed.cards.first { it.id == card.cardId }
        if (product.share != 1) return
        val reward = Math.round(product.shareMoney).toInt()
        inviter.info.balance += reward; inviter.info.total += reward
        bill(inviter, reward, 0, "推荐奖励：${account(trade.usrId).info.account}购买${product.name}")
    }

    /**
     * How the user may wash at this washer without paying now, or null: a paid wash not yet used,
     * a club card with that wash left, or an unused coupon. Calling it uses that up and says what.
     */
    fun washAllowance(account: Account, washer: Washer): (() -> String)? {
        val now = System.currentTimeMillis()
        val id = account.info.id
        trades.firstOrNull { it.usrId == id && it.washer == washer.no && it.pay == 1 && !it.used && it.del == 0 }?.let { trade ->
            return { trade.used = true; trade.updateTime = now; "已使用洗车订单${trade.no}" }
        }
        for (card in userCards.filter { it.usrId == id && it.pay == 1 && it.expireTime > now }) {
            val detail = card.details!!.firstOrNull { it.productId == washer.productId && it.use < it.qty } ?: continue
            return {
                detail.use++; detail.updateTime = now; card.caruse++
                consumptions += Owned(card.id, ConsumeDetailResp.RowsBean().also {
                    it.deptname = merchants[washer.deptId]?.name; it.overtime = now; it.title = detail.title
                })
                "已使用${card.cardName}，剩余${detail.qty - detail.use}次"
            }
        }
        coupons.firstOrNull { it.owner == id && it.row!!.caruse == 0 && it.row!!.expireTime > now }?.let { coupon ->
            return { coupon.row!!.caruse = 1; coupon.row!!.updateTime = now; "已使用洗车券" }
        }
        return null
    }
}
