package com.zenbebex.app.mvp.clubCard

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.orhanobut.hawk.Hawk
import com.zenbebex.app.R
import com.zenbebex.app.TestBackend
import com.zenbebex.app.TestCalls
import com.zenbebex.app.closeHomes
import com.zenbebex.app.http.bean.LoginBean
import com.zenbebex.app.mvp.payment.PaymentActivity
import com.zenbebex.app.mvp.webview.WebDebugging
import com.zenbebex.app.rows
import com.zenbebex.app.text
import com.zenbebex.app.waitFor
import com.zenbebex.app.washTab
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** My club cards with their services and consumption, the cards for sale, buying one. */
@RunWith(RobolectricTestRunner::class)
class ClubCardTest {
    /**
     * nextStartedActivity takes each started intent off this shadow's queue, so every intent can
     * be read only once.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    @After
    fun close() = closeHomes()

    /** My cards, opened from the wash tab's card button. */
    private fun myCards(): ClubCardActivity {
        // The button only asks for ClubCardActivity with an intent, and Robolectric does not start
        // it. The activity is built here from that same intent.
        washTab().findViewById<View>(R.id.tv_wash_juan).performClick()
        return Robolectric.buildActivity(ClubCardActivity::class.java, app.nextStartedActivity).setup().get()
    }

    private fun rows(screen: ClubCardActivity, list: Int, count: Int): List<View> {
        // Waits until the list exists, is shown and lays out exactly count rows. rows() leaves an
        // XRecyclerView's refresh header out of the count.
        waitFor("$count rows") { screen.findViewById<RecyclerView>(list)?.run { isShown && rows().size == count } == true }
        return screen.findViewById<RecyclerView>(list).rows()
    }

    @Test
    fun myCardShowsItsServicesAndConsumption() {
        val token = TestBackend.login()
        TestCalls.buyPaidCard(token)
        assertEquals(0, TestCalls.wash(token, "YJWASH-0002"))
        val screen = myCards()
        rows(screen, R.id.rv_my_card, 1)[0].performClick()
        val services = rows(screen, R.id.rv_combo_detail, 2)
        assertEquals(listOf("1、自助洗车(单次)", "2、精致洗车(内外饰清洁)"), services.map { it.text(R.id.tv_combo_detail_title) })
        assertEquals(listOf("总数 12    已用 1", "总数 2    已用 0"), services.map { it.text(R.id.tv_combo_detail_content) })
        screen.findViewById<View>(R.id.tv_card_detail_consume).performClick()
        val record = rows(screen, R.id.rv_consume_detail, 1)[0]
        assertEquals("自助洗车(单次)", record.text(R.id.tv_consume_detail_title))
        assertTrue(record.text(R.id.tv_consume_detail_content).endsWith("   优驾租车(静安店)"))
    }

    @Test
    fun myCardsNeedAValidLogin() {
        Hawk.put("login_info", LoginBean(0, 0, "expired"))
        myCards()
        waitFor("message") { ShadowToast.getTextOfLatestToast() == "获取我的会员卡失败，错误信息登录信息过期，请重新登录" }
    }

    @Test
    fun buyCardListsTheCardsForSale() {
        TestBackend.login()
        val screen = myCards()
        screen.findViewById<View>(R.id.tv_buy_card).performClick()
        rows(screen, R.id.rv_buy_card, 2)
    }

    @Test
    @Config(shadows = [WebDebugging::class])
    fun cardPageOrdersTheCardAndOpensItsPayment() {
        WebDebugging.calls.clear()
        TestBackend.login()
        val screen = myCards()
        screen.findViewById<View>(R.id.tv_buy_card).performClick()
        rows(screen, R.id.rv_buy_card, 2)[0].performClick()
        // The card page opens inside the same activity, so the wait is on its price view and not
        // on a new activity.
        waitFor("card page") { screen.findViewById<View>(R.id.tv_buy_price)?.isShown == true }
        assertEquals("¥299.0", screen.findViewById<TextView>(R.id.tv_buy_price).text.toString())
        // The shadow records the debugging flag each time it is set. The card page sets it once,
        // and to false, because isDebuggable is false in this build.
        assertEquals(listOf(false), WebDebugging.calls) // not a debuggable build
        screen.findViewById<View>(R.id.btn_buy).performClick()
        waitFor("payment") { app.peekNextStartedActivity() != null }
        val intent = app.nextStartedActivity
        assertEquals(PaymentActivity::class.java.name, intent.component!!.className)
        val order = intent.getBundleExtra("bundle")!!
        assertEquals(0, order.getInt("type"))
        assertEquals(0, TestBackend.state.userCards.single { it.id == order.getInt("orderId") }.pay)
    }
}
