/*
 * Robolectric tests of the withdraw flow that starts from the distribution screen, run against
 * TestBackend. Each test registers a member through TestCalls, opens DistributionActivity and taps
 * its withdraw button. It then drives the withdraw, records and Alipay binding screens through
 * their views. The activity field is set by openWithdraw and read by the view, account and
 * recordsBack helpers, so openWithdraw must run first in each test. Results are checked on screen,
 * in the latest toast and in TestBackend.state.
 */
package com.zenbebex.app.mvp.distribution

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.orhanobut.hawk.Hawk
import com.zenbebex.app.R
import com.zenbebex.app.refreshUntil
import com.zenbebex.app.TestBackend
import com.zenbebex.app.TestCalls
import com.zenbebex.app.customerView.HeaderView
import com.zenbebex.app.http.bean.LoginBean
import com.zenbebex.app.idle
import com.zenbebex.app.mvp.editUserInfo.alipay.AddAlipayActivity
import com.zenbebex.app.row
import com.zenbebex.app.shownFragments
import com.zenbebex.app.toast
import com.zenbebex.app.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Withdrawing the balance to Alipay (cash/saveUsrCash), binding the account, the records. */
@RunWith(RobolectricTestRunner::class)
class WithdrawTest {
    /**
     * Set only by openWithdraw; every helper below reads it, so calling one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var activity: DistributionActivity

    /**
     * Builds the activity through its whole start-up with setup(), clicks withdraw and idles, so
     * the withdraw fragment is showing before the test touches its views.
     */
    private fun openWithdraw() {
        activity = Robolectric.buildActivity(DistributionActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.btn_dist_withdraw).performClick()
        idle()
    }

    /**
     * Looks views up on the distribution activity unless another screen, such as the Alipay
     * binding activity, is passed.
     */
    private fun <T : View> view(id: Int, screen: Activity = activity): T = screen.findViewById(id)

    /**
     * Leaves the records screen through the back arrow inside its header, not through the
     * activity's own back handling.
     */
    private fun recordsBack() {
        view<View>(R.id.head_withdraw_record).findViewById<View>(R.id.iv_header_back).performClick()
        idle()
    }

    /**
     * Text of the Alipay account row on the withdraw screen, read to see whether a bound account
     * reached it.
     */
    private fun account() = view<TextView>(R.id.tv_withdraw_alipay_account).text.toString()

    /**
     * A new member's balance shows as 30.00, and confirm stays disabled until an amount is typed.
     * The amount is checked against the balance before the bound account is checked, so 100 gets
     * the balance message and 10 gets the binding one.
     */
    @Test
    fun amountIsCheckedAgainstTheBalanceAndTheAccount() {
        TestCalls.member(TestBackend.newPhone())
        openWithdraw()
        assertEquals("30.00", view<TextView>(R.id.tv_withdraw_balance).text.toString())
        val money = view<EditText>(R.id.et_withdraw_money)
        val confirm = view<View>(R.id.btn_withdraw_confirm)
        assertFalse(confirm.isEnabled)
        money.setText("100")
        confirm.performClick()
        assertEquals("提现金额超过可提现余额", ShadowToast.getTextOfLatestToast())
        money.setText("10")
        confirm.performClick()
        assertEquals("请先绑定支付宝账号", ShadowToast.getTextOfLatestToast())
        // A blank amount disables the button again, so whitespace counts as no amount.
        money.setText(" ")
        assertFalse(confirm.isEnabled)
    }

    @Test
    fun withdrawalIsRequestedThenTheRecordsShowIt() {
        val phone = TestBackend.newPhone()
        // Binds the account first; the records still come up empty below, so this call leaves no
        // withdrawal record.
        TestCalls.withdraw(TestCalls.member(phone), "pay@example.com")
        val token = TestBackend.login(phone)
        openWithdraw()
        view<View>(R.id.tv_withdraw_record).performClick()
        // The view is looked up afresh on each check, because it exists only once the records
        // fragment is shown.
        waitFor("no records") { idle(); activity.findViewById<View>(R.id.tv_withdraw_record_none)?.visibility == View.VISIBLE }
        recordsBack()
        // Back from records that were opened by the record link returns to the withdraw fragment.
        assertEquals(listOf(WithdrawFragment::class.java), activity.shownFragments())
        assertEquals("pay@example.com", account())
        view<EditText>(R.id.et_withdraw_money).setText("10")
        view<View>(R.id.btn_withdraw_confirm).performClick()
        // Confirming 10 switches to the records list; one adapter item shows that the new request
        // arrived.
        waitFor("the record") { idle(); activity.findViewById<RecyclerView>(R.id.xrv_withdraw_record)?.adapter?.itemCount == 1 }
        val records = view<RecyclerView>(R.id.xrv_withdraw_record)
        assertEquals("提现申请提交成功", ShadowToast.getTextOfLatestToast())
        val row = records.row(0)
        assertEquals("提现10.00—支付宝", row.findViewById<TextView>(R.id.tv_withdraw_record_title).text.toString())
        assertEquals("审核中", row.findViewById<TextView>(R.id.tv_withdraw_record_status).text.toString())
        // 30.00 at the start minus the 10 requested gives 20.0, compared exactly.
        assertEquals(20.0, TestBackend.state.account(token).info.balance, 0.0)
        // The record screen took the withdraw screen's place: back leads to the centre.
        recordsBack()
        assertEquals(listOf(DistributionFragment::class.java), activity.shownFragments())
    }

    /**
     * A records refresh that fails while the saved login is removed must not block later
     * refreshes: with the login put back and a second withdrawal of 5 made, the list grows to two
     * rows.
     */
    @Test
    fun recordsRefreshAgainAfterAFailure() {
        val token = TestCalls.member(TestBackend.newPhone())
        TestCalls.withdraw(token, "pay@example.com", "10")
        openWithdraw()
        view<View>(R.id.tv_withdraw_record).performClick()
        // A lambda rather than a value, so each call reads the records view as it currently is.
        val records = { activity.findViewById<XRecyclerView>(R.id.xrv_withdraw_record) }
        waitFor("the record") { idle(); records()?.adapter?.itemCount == 1 }
        // The stored login is kept so it can be put back after the failure; with it gone from Hawk
        // the refresh ends in the network-error toast.
        val login = Hawk.get<LoginBean>("login_info")
        Hawk.delete("login_info")
        records().refresh()
        waitFor("the failure") { idle(); toast() == "网络错误" }
        Hawk.put("login_info", login)
        TestCalls.withdraw(token, "pay@example.com", "5")
        // The second row can appear only if the list still refreshes after the failed attempt.
        records().refreshUntil { records().adapter?.itemCount == 2 }
    }

    /**
     * An answer to the records request that arrives after the records screen was left must still
     * be stored in withdrawRecordPresenter, and it must raise no toast.
     */
    @Test
    fun recordsAnswerAfterLeavingIsKept() {
        TestCalls.member(TestBackend.newPhone())
        openWithdraw()
        // The server answers once the user is back on the withdraw screen.
        synchronized(TestBackend.state) {
            view<View>(R.id.tv_withdraw_record).performClick()
            // Running pending transactions makes the open and the back take effect inside the
            // lock, not after it.
            activity.supportFragmentManager.executePendingTransactions()
            activity.onBackPressed()
            activity.supportFragmentManager.executePendingTransactions()
        }
        // Rows being set on the presenter's data shows that the late answer was kept.
        waitFor("the records") { idle(); activity.withdrawRecordPresenter.data.rows != null }
        assertNull(toast())
    }

    /**
     * Binds an Alipay account from the withdraw screen's way row, then reopens the binding screen
     * to change it, checking both the screens and the backend account.
     */
    @Test
    fun alipayAccountIsBoundThenChanged() {
        val token = TestCalls.member(TestBackend.newPhone())
        openWithdraw()
        view<View>(R.id.ll_withdraw_way_detail).performClick()
        // The binding screen is built from the exact intent that was started for a result, so the
        // same request can be answered below.
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        var bind = Robolectric.buildActivity(AddAlipayActivity::class.java, request).setup().get()
        val button = view<TextView>(R.id.btn_add_alipay, bind)
        // The account is checked before the real name, so the empty form gets the account message
        // first.
        button.performClick()
        assertEquals("支付宝账号不能为空", ShadowToast.getTextOfLatestToast())
        view<EditText>(R.id.et_add_alipay_account, bind).setText("pay@example.com")
        button.performClick()
        assertEquals("真实姓名不能为空", ShadowToast.getTextOfLatestToast())
        view<EditText>(R.id.et_add_alipay_realname, bind).setText("张三")
        button.performClick()
        waitFor("bound") { idle(); bind.isFinishing }
        assertEquals("支付宝账号绑定成功", ShadowToast.getTextOfLatestToast())
        // Delivering this RESULT_OK to the withdraw screen by hand is what makes it show the bound
        // account.
        assertEquals(Activity.RESULT_OK, shadowOf(bind).resultCode)
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null)
        assertEquals("pay@example.com", account())

        // Opened again, it shows the bound account locked until the user asks to change it.
        bind = Robolectric.buildActivity(AddAlipayActivity::class.java, request).setup().get()
        val header = view<HeaderView>(R.id.head_add_alipay, bind)
        val accountField = view<EditText>(R.id.et_add_alipay_account, bind)
        assertEquals("我的支付宝", header.title)
        // The account field is locked on reopening; the first tap only unlocks it and changes the
        // header title, and the second tap sends the change.
        assertFalse(accountField.isEnabled)
        view<View>(R.id.btn_add_alipay, bind).performClick()
        assertEquals("更改支付宝账号", header.title)
        assertTrue(accountField.isEnabled)
        accountField.setText("new@example.com")
        view<View>(R.id.btn_add_alipay, bind).performClick()
        waitFor("changed") { idle(); bind.isFinishing }
        // The real name from the first binding stays on the backend account when only the account
        // is changed.
        val info = TestBackend.state.account(token).info
        assertEquals("new@example.com", info.alipayaccount)
        assertEquals("张三", info.realName)
    }
}
