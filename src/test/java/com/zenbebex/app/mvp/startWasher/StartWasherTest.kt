/*
 * Drives StartWasherActivity in its two modes, the start page (type 1) and the pre-pay page (type
 * 0), each built by washerPage from a bundle holding the QR code and the type. Whether the page
 * has a location depends on a sticky EventBus event, so washerPage clears sticky events and may
 * post a fix before building the page. Tests log in through TestBackend, or stay logged out to
 * reach the failure paths, then click views and check toasts, the mask, finishing and started
 * activities.
 */
package com.zenbebex.app.mvp.startWasher

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.zenbebex.app.R
import com.zenbebex.app.TestBackend
import com.zenbebex.app.TestCalls
import com.zenbebex.app.mvp.clubCard.ClubCardActivity
import com.zenbebex.app.mvp.payment.PaymentActivity
import com.zenbebex.app.rows
import com.zenbebex.app.toast
import com.zenbebex.app.waitFor
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The washer start page, paying for one wash, buying a club card from the pre-pay page. */
@RunWith(RobolectricTestRunner::class)
class StartWasherTest {
    /**
     * A getter, so each read shadows the current application; tests read the activities a page
     * started from it.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    /** The page the wash tab opens after the QR check (type 1 start, 0 pre-pay), maybe with a location fix. */
    private fun washerPage(type: Int, code: String? = "YJWASH-0002", located: Boolean = true): StartWasherActivity {
        TestBackend.backend
        // Without this, a fix left sticky by an earlier test would reach a page built with located
        // set to false.
        EventBus.getDefault().removeAllStickyEvents()
        // Posted sticky and before the build, so the page receives it when it subscribes during
        // creation.
        if (located) EventBus.getDefault().postSticky(TestBackend.located())
        val intent = Intent(RuntimeEnvironment.getApplication(), StartWasherActivity::class.java)
            .putExtra("bundle", Bundle().apply { putString("data", code); putInt("type", type) })
        return Robolectric.buildActivity(StartWasherActivity::class.java, intent).setup().get()
    }

    @Test
    fun startPageStartsTheWasher() {
        TestBackend.login()
        val page = washerPage(1)
        page.findViewById<View>(R.id.iv_start_washer_start).performClick()
        waitFor("start") { page.isFinishing }
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.mask_start_washer).visibility)
        assertEquals("洗车机YJWASH-0002已启动，已使用洗车券", toast())
    }

    @Test
    fun startNeedsCodeLocationAndAWashLeft() {
        val token = TestBackend.login()
        // A missing code and a missing fix are both refused at once: their toasts are read without
        // waiting for the backend.
        washerPage(1, code = null).findViewById<View>(R.id.iv_start_washer_start).performClick()
        assertEquals("未获取二维码信息，不能启动洗车机", toast())
        washerPage(1, located = false).findViewById<View>(R.id.iv_start_washer_start).performClick()
        assertEquals("未获取位置信息，不能启动洗车机", toast())
        // The test requires this call to return 0 for the token and this washer's code; after it,
        // a located start with a code is refused with a toast instead of finishing.
        assertEquals(0, TestCalls.wash(token, "YJWASH-0002"))
        val page = washerPage(1)
        page.findViewById<View>(R.id.iv_start_washer_start).performClick()
        waitFor("refusal") { toast() == "请先支付洗车费用" }
        assertFalse(page.isFinishing)
        assertEquals(View.GONE, page.findViewById<View>(R.id.mask_start_washer).visibility)
        page.findViewById<View>(R.id.iv_start_washer_close).performClick()
        assertTrue(page.isFinishing)
    }

    @Test
    fun aRecreatedPageTakesAFixThatComesAfterAStopAndStarts() {
        TestBackend.login()
        // The located=false page only supplies its intent. The page under test is built from it,
        // recreated and taken through a stop and restart before the fix arrives, so the start
        // works only if a fix posted after those steps still reaches it.
        val page = Robolectric.buildActivity(StartWasherActivity::class.java, washerPage(1, located = false).intent).setup().recreate()
        page.pause().stop().restart().start().resume()
        EventBus.getDefault().postSticky(TestBackend.located())
        page.get().findViewById<View>(R.id.iv_start_washer_start).performClick()
        waitFor("start") { page.get().isFinishing }
    }

    @Test
    fun aFailedStartOrOrderSaysSo() {
        val page = washerPage(1) // logged out: no token to send
        page.findViewById<View>(R.id.iv_start_washer_start).performClick()
        waitFor("failure") { toast() == "启动洗车机失败" }
        assertEquals(View.GONE, page.findViewById<View>(R.id.mask_start_washer).visibility)
        // With no code and no login, pre-pay is expected to end in the order-failure toast.
        washerPage(0, code = null).findViewById<View>(R.id.btn_pre_pay).performClick()
        waitFor("failure") { toast() == "创建洗车订单失败" }
    }

    @Test
    fun prePayOrdersOneWashAndOpensItsPayment() {
        TestBackend.login()
        washerPage(0).findViewById<View>(R.id.btn_pre_pay).performClick()
        // peekNextStartedActivity leaves the intent in place, so nextStartedActivity below returns
        // the same one.
        waitFor("payment") { app.peekNextStartedActivity() != null }
        val intent = app.nextStartedActivity
        assertEquals(PaymentActivity::class.java.name, intent.component!!.className)
        val order = intent.getBundleExtra("bundle")!!
        assertEquals(1, order.getInt("type"))
        val payment = Robolectric.buildActivity(PaymentActivity::class.java, intent).setup().get()
        val total = payment.findViewById<TextView>(R.id.tv_payment_total)
        waitFor("amount") { total.text.toString() == "¥ 15.00" }
        // single throws unless exactly one trade has the order's id; that trade must still have
        // pay 0 once the amount shows.
        assertEquals(0, TestBackend.state.trades.single { it.id == order.getInt("orderId") }.pay)
    }

    @Test
    fun prePayNeedsLocationAndCloses() {
        TestBackend.login()
        val page = washerPage(0, located = false)
        page.findViewById<View>(R.id.btn_pre_pay).performClick()
        assertEquals("未获取位置信息，无法支付", toast())
        page.findViewById<View>(R.id.iv_pre_pay_close).performClick()
        assertTrue(page.isFinishing)
    }

    @Test
    fun prePayOffersTheClubCards() {
        TestBackend.login()
        washerPage(0).findViewById<View>(R.id.btn_pre_pay_buy_vip).performClick()
        val intent = app.nextStartedActivity
        assertEquals(1, intent.getBundleExtra("bundle")!!.getInt("destination"))
        val cards = Robolectric.buildActivity(ClubCardActivity::class.java, intent).setup().get()
        val list = cards.findViewById<RecyclerView>(R.id.rv_buy_card)
        waitFor("cards for sale") { list.rows().size == 2 }
    }
}
