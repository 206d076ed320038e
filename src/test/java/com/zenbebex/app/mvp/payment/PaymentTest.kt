/*
 * Robolectric tests that drive PaymentActivity against TestBackend, from loading an order's amount
 * to paying with Alipay or WeChat and handling WeChat's answer. Each test builds the screen from a
 * nested "bundle" extra, then waits in total() until the amount shows and the presenter holds
 * orderPay, because a pay click before that only toasts. weChatInstalled() must run before
 * payWithWeChat(), since the SDK starts WeChat only when a package with its signature and pay
 * entry is on the device. answer() hands a PayResp to WXPayEntryActivity through the SDK's own
 * channel and builds that activity from the recorded start. Backend state such as trades, seed pay
 * info and paid flags is shared through TestBackend.state.
 */
package com.zenbebex.app.mvp.payment

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.orhanobut.hawk.Hawk
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.modelpay.PayResp
import com.zenbebex.app.R
import com.zenbebex.app.TestBackend
import com.zenbebex.app.TestCalls
import com.zenbebex.app.mvp.clubCard.ClubCardActivity
import com.zenbebex.app.mvp.startWasher.StartWasherActivity
import com.zenbebex.app.waitFor
import com.zenbebex.app.wxapi.WXPayEntryActivity
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The amount to pay, Alipay, WeChat and WeChat's answer. */
@RunWith(RobolectricTestRunner::class)
class PaymentTest {
    /**
     * Both getters re-read the application on each use, so the shadow they return is always the
     * current test's; app records the activities the code starts.
     */
    private val context get() = RuntimeEnvironment.getApplication()
    private val app get() = shadowOf(context)

    /** The payment screen as the card page (type 0) or the pre-pay page (type 1) opens it for an order. */
    private fun payment(type: Int, orderId: Int): PaymentActivity {
        // type and orderId go inside a nested Bundle under "bundle", the same shape the WeChat
        // test later reads back with getBundleExtra("bundle").
        val intent = Intent(context, PaymentActivity::class.java)
            .putExtra("bundle", Bundle().apply { putInt("type", type); putInt("orderId", orderId) })
        return Robolectric.buildActivity(PaymentActivity::class.java, intent).setup().get()
    }

    /** Waits for the amount and the pay info behind it (kept just after the amount shows). */
    private fun total(screen: PaymentActivity, amount: String) {
        val total = screen.findViewById<TextView>(R.id.tv_payment_total)
        // single() fails unless the activity holds exactly one PaymentFragment, and the cast fails
        // if its presenter is another class.
        val presenter = screen.supportFragmentManager.fragments.filterIsInstance<PaymentFragment>().single().presenter as PaymentPresenter
        // The amount text alone is not enough: the first test shows that a pay click with no pay
        // info only toasts 未获取到支付信息.
        waitFor("amount") { total.text.toString() == amount && presenter.orderPay != null }
    }

    /** A WeChat on the device: the SDK checks its signature and asks it for its pay entry. */
    private fun weChatInstalled() {
        // The expected signature is read reflectively from the SDK so the installed package passes
        // the SDK's own check, whatever that constant holds.
        val signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE")
            .apply { isAccessible = true }.get(null) as String
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            signatures = arrayOf(Signature(signature))
            applicationInfo = ApplicationInfo().apply {
                packageName = "com.tencent.mm"
                // This meta-data names the entry class the SDK asks WeChat for, so the started
                // intent's component points at package com.tencent.mm.
                metaData = Bundle().apply { putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "PayEntry") }
            }
        })
    }

    /** Pays with WeChat (the preselected way); returns the request WeChat got. */
    private fun payWithWeChat(screen: PaymentActivity): PayReq {
        screen.findViewById<View>(R.id.btn_payment_pay).performClick()
        // peekNextStartedActivity leaves the intent in place, so the next line can still take it
        // with nextStartedActivity.
        waitFor("WeChat") { app.peekNextStartedActivity()?.component?.packageName == "com.tencent.mm" }
        // fromBundle rebuilds the PayReq from the extras the SDK put on the intent, which lets the
        // test check what WeChat would have received.
        return PayReq().apply { fromBundle(app.nextStartedActivity.extras) }
    }

    /** WeChat's answer, sent the way WeChat sends it to the app's WXPayEntryActivity. */
    private fun answer(errCode: Int): WXPayEntryActivity {
        // Only errCode is set; every other PayResp field keeps its default.
        val resp = PayResp().apply { this.errCode = errCode }
        // send() starts an activity, which Robolectric records instead of running, so the last
        // line builds WXPayEntryActivity from that recorded intent.
        MMessageActV2.send(context, MMessageActV2.Args().apply {
            targetPkgName = context.packageName
            targetClassName = WXPayEntryActivity::class.java.name
            content = "weixin://pay"
            bundle = Bundle().apply { resp.toBundle(this); putString("wx_token_key", "com.tencent.mm.openapi.token") }
        })
        return Robolectric.buildActivity(WXPayEntryActivity::class.java, app.nextStartedActivity).setup().get()
    }

    @Test
    fun amountOfACardOrderAndNoneOfAPaidOne() {
        val token = TestBackend.login()
        total(payment(0, TestCalls.buyCard(token)), "¥ 299.00")
        val paid = TestCalls.buyCard(token)
        TestBackend.state.markPaid(TestBackend.state.trades.single { it.cardId == paid }.id)
        val screen = payment(0, paid)
        // Nothing visible changes for a paid order, so the test gives the request a fixed second
        // and then runs the main looper's queued callbacks instead of waiting on a condition.
        Thread.sleep(1000)
        ShadowLooper.idleMainLooper()
        screen.findViewById<View>(R.id.btn_payment_pay).performClick()
        assertEquals("未获取到支付信息", ShadowToast.getTextOfLatestToast())
        // A paid order shows ¥ 0.00 rather than the card's price of ¥ 299.00 seen above.
        assertEquals("¥ 0.00", screen.findViewById<TextView>(R.id.tv_payment_total).text.toString())
    }

    @Test
    fun alipayFailsWithoutAlipay() {
        val order = TestCalls.washOrder(TestBackend.login(), "YJWASH-0002")
        val screen = payment(1, order)
        total(screen, "¥ 15.00")
        // Tapping the row's background is what ticks the Alipay checkbox that the next line
        // checks.
        screen.findViewById<View>(R.id.view_zhifubao_bg).performClick()
        assertTrue(screen.findViewById<CheckBox>(R.id.cb_payment_zhifubao).isChecked)
        screen.findViewById<View>(R.id.btn_payment_pay).performClick()
        waitFor("Alipay") { ShadowToast.getTextOfLatestToast() == "支付失败" }
        // A failed Alipay attempt leaves the backend trade unpaid (pay stays 0).
        assertEquals(0, TestBackend.state.trades.single { it.id == order }.pay)
    }

    @Test
    fun weChatPaysAWashAndTheStartPageStartsIt() {
        TestBackend.login()
        weChatInstalled()
        // Posted as a sticky event before the page is built, so StartWasherActivity gets the fix
        // as soon as it registers.
        EventBus.getDefault().postSticky(TestBackend.located())
        val prePay = Robolectric.buildActivity(StartWasherActivity::class.java, Intent(context, StartWasherActivity::class.java)
            .putExtra("bundle", Bundle().apply { putString("data", "YJWASH-0002"); putInt("type", 0) })).setup()
        prePay.get().findViewById<View>(R.id.btn_pre_pay).performClick()
        // The pre-pay button opens the payment screen; its intent carries the orderId that is read
        // back below.
        waitFor("payment") { app.peekNextStartedActivity() != null }
        val screen = Robolectric.buildActivity(PaymentActivity::class.java, app.nextStartedActivity).setup().get()
        total(screen, "¥ 15.00")
        val request = payWithWeChat(screen)
        val pay = TestBackend.state.seed.pay
        // The request must carry the seeded appid and partnerid and the fixed package value
        // "Sign=WXPay".
        assertEquals(listOf(pay.appid, pay.partnerid, "Sign=WXPay"), listOf(request.appId, request.partnerId, request.packageValue))
        assertTrue(request.prepayId.startsWith("wx") && request.sign.isNotEmpty())

        val order = screen.intent.getBundleExtra("bundle")!!.getInt("orderId")
        // The order is marked paid on the backend before the success answer, so the pages that
        // follow find it paid.
        TestBackend.state.markPaid(order)
        val entry = answer(BaseResp.ErrCode.ERR_OK)
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast())
        waitFor("next page") { entry.isFinishing }
        assertTrue(screen.isFinishing)
        // StartWasherActivity is singleTask: the live pre-pay page takes the intent and shows its start page.
        assertEquals(1, app.peekNextStartedActivity().getBundleExtra("bundle")!!.getInt("type"))
        // newIntent delivers the intent to the existing controller rather than building a second
        // StartWasherActivity.
        prePay.newIntent(app.nextStartedActivity)
        waitFor("start page") { prePay.get().findViewById<View>(R.id.iv_start_washer_start) != null }
        prePay.get().findViewById<View>(R.id.iv_start_washer_start).performClick()
        // The toast names both the machine code and the order id read above, which ties the start
        // to this payment.
        waitFor("start") { ShadowToast.getTextOfLatestToast() == "洗车机YJWASH-0002已启动，已使用洗车订单YJ$order" }
    }

    @Test
    fun weChatPaysACardAfterAWashAndOpensMyCards() {
        val token = TestBackend.login()
        weChatInstalled()
        // A pay_type of 1 is left in Hawk before a card is paid; the entry page must still open
        // ClubCardActivity for the card order.
        Hawk.put("pay_type", 1)
        val screen = payment(0, TestCalls.buyCard(token, 2))
        total(screen, "¥ 999.00")
        payWithWeChat(screen)
        val entry = answer(BaseResp.ErrCode.ERR_OK)
        waitFor("next page") { entry.isFinishing }
        assertEquals(ClubCardActivity::class.java.name, app.nextStartedActivity.component!!.className)
    }

    @Test
    fun cancelledWeChatPaymentSaysSo() {
        // No login, order or WeChat install is needed here: a cancelled answer only toasts and
        // closes the entry page.
        TestBackend.backend
        val entry = answer(BaseResp.ErrCode.ERR_USER_CANCEL)
        assertEquals("您取消了支付", ShadowToast.getTextOfLatestToast())
        assertTrue(entry.isFinishing)
    }
}
