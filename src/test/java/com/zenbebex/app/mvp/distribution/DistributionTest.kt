/*
 * Exercises DistributionActivity, whose entries each swap in one fragment (income, expenses, team,
 * coupons, sharing, withdrawal) and whose back press returns to DistributionFragment. Each test
 * makes a member through TestCalls, where each invitee's paid gold card earns the member 30, then
 * opens the centre and waits on the main looper for rows. A failure is produced by removing the
 * stored login for one request, which shows as the 网络错误 toast. The login is then put back so that
 * later refreshes and load-mores can succeed. The tests check paging, repeating a request after a
 * failure, recreation, answers that arrive late and rebinding of recycled rows.
 */
package com.zenbebex.app.mvp.distribution

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ExpandableListView
import android.widget.TextView
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.orhanobut.hawk.Hawk
import com.zenbebex.app.R
import com.zenbebex.app.refreshUntil
import com.zenbebex.app.TestBackend
import com.zenbebex.app.TestCalls
import com.zenbebex.app.http.bean.LoginBean
import com.zenbebex.app.idle
import com.zenbebex.app.row
import com.zenbebex.app.rows
import com.zenbebex.app.shownFragments
import com.zenbebex.app.text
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The distribution centre's balance, income, expenses, team, coupons and sharing. */
@RunWith(RobolectricTestRunner::class)
class DistributionTest {
    /**
     * Set by open() or by a test and read by every helper below, so it must point at the live
     * activity, including after recreate().
     */
    private lateinit var activity: DistributionActivity

    /** Opens the centre and taps one of its entries. */
    private fun open(entry: Int? = null) {
        // setup() takes the activity through create, start and resume, so its landing fragment is
        // in place before an entry is tapped.
        activity = Robolectric.buildActivity(DistributionActivity::class.java).setup().get()
        entry?.let { activity.findViewById<View>(it).performClick() }
        // Runs 100 ms of main-looper time, so the fragment transaction and any posts with a short
        // delay have run before the caller looks.
        idle()
    }

    private fun rows(list: Int, count: Int): RecyclerView {
        val view = activity.findViewById<RecyclerView>(list)
        // Three conditions must all hold: the adapter holds count items, some rows are laid out,
        // and no layout is pending. Only then can row(i) find its view holder.
        waitFor("$count rows") { idle(); view.adapter?.itemCount == count && view.rows().isNotEmpty() && !view.isLayoutRequested }
        return view
    }

    /**
     * Formats today, or the given date, for comparison with the dates the rows show.
     */
    private fun day(pattern: String, date: Date = Date()) = SimpleDateFormat(pattern, Locale.CHINA).format(date)

    /** Runs request with no stored login (the app then fails before it asks the server), then logs back in. */
    private fun withoutLogin(request: () -> Unit) {
        // The login is kept so it can be put back. While it is deleted, the request ends in the
        // 网络错误 toast.
        val login = Hawk.get<LoginBean>("login_info")
        Hawk.delete("login_info")
        // Clears earlier toasts, so the wait below sees only this request's failure.
        ShadowToast.reset()
        request()
        waitFor("the failure") { toast() == "网络错误" }
        // Restored only after the failure shows, so the failing request cannot pick the login up
        // again.
        Hawk.put("login_info", login)
    }

    /**
     * After recreate() only the landing fragment is shown. An entry tapped on the new instance
     * still loads its list, here the single invitee's one reward.
     */
    @Test
    fun recreatedCentreKeepsWorking() {
        TestCalls.member(TestBackend.newPhone())
        val controller = Robolectric.buildActivity(DistributionActivity::class.java).setup()
        activity = controller.get()
        activity.findViewById<View>(R.id.cl_dist_income).performClick()
        idle()
        // recreate() destroys and rebuilds the activity, so the reference has to be taken from the
        // controller again.
        activity = controller.recreate().get()
        idle()
        assertEquals(listOf(DistributionFragment::class.java), activity.shownFragments())
        activity.findViewById<View>(R.id.cl_dist_income).performClick()
        rows(R.id.rv_income, 1)
    }

    @Test
    fun landingShowsTheBalanceAndOpensEachSection() {
        TestCalls.member(TestBackend.newPhone())
        open()
        // One invitee with a paid gold card earns 30, shown as 30.00.
        assertEquals("30.00", activity.findViewById<TextView>(R.id.tv_dist_balance).text.toString())
        // For each entry, only its fragment may show, and back must return to the landing fragment
        // alone before the next entry is tried.
        mapOf(R.id.cl_dist_income to IncomeFragment::class.java, R.id.cl_dist_expend to ExpendFragment::class.java, R.id.cl_dist_team to TeamFragment::class.java,
            R.id.cl_dist_coupon to CouponFragment::class.java, R.id.cl_dist_share to ShareFragment::class.java,
            R.id.btn_dist_withdraw to WithdrawFragment::class.java).forEach { (entry, screen) ->
            activity.findViewById<View>(entry).performClick()
            idle()
            assertEquals(listOf(screen), activity.shownFragments())
            activity.onBackPressed()
            idle()
            assertEquals(listOf(DistributionFragment::class.java), activity.shownFragments())
        }
    }

    @Test
    fun incomeListsTheRewardsTenAPage() {
        // Eleven invitees give eleven rewards: ten on the first page, and the eleventh after a
        // load-more.
        val invitees = List(11) { TestBackend.newPhone() }
        TestCalls.member(TestBackend.newPhone(), invitees)
        open(R.id.cl_dist_income)
        val list = rows(R.id.rv_income, 10)
        val row = list.row(0)
        // The title holds four digits after 車主 and each reward adds +30.
        assertTrue(row.text(R.id.tv_income_title).matches(Regex("推荐奖励：车主\\d{4}购买黄金洗车卡")))
        assertEquals("+30", row.text(R.id.tv_income_increase))
        list.scrollToPosition(10) // the last row, after the refresh header
        // Scrolling to the last position starts the load-more, which brings in the eleventh
        // reward.
        rows(R.id.rv_income, 11)
        // Reopening the income list starts again from its first page of ten.
        reopen(R.id.cl_dist_income)
        rows(R.id.rv_income, 10)
    }

    @Test
    fun aFailedLoadMoreIsAskedForAgain() {
        TestCalls.member(TestBackend.newPhone(), List(11) { TestBackend.newPhone() })
        open(R.id.cl_dist_income)
        val list = rows(R.id.rv_income, 10)
        // This load-more fails without a login. The list must still let the same page be asked for
        // again afterwards.
        withoutLogin { list.scrollToPosition(10) }
        // Scrolling away and back to the end asks for the next page again, now with the login
        // restored, and the eleventh row arrives.
        list.scrollToPosition(0)
        idle()
        list.scrollToPosition(10)
        rows(R.id.rv_income, 11)
    }

    /** Back to the centre, then the entry again. */
    private fun reopen(entry: Int) {
        activity.onBackPressed()
        idle()
        activity.findViewById<View>(entry).performClick()
        idle()
    }

    @Test
    fun expensesListTheWithdrawals() {
        val token = TestCalls.member(TestBackend.newPhone())
        // Withdraws 10 of the 30 balance. The expense row shows it as -10.
        TestCalls.withdraw(token, "pay@example.com", "10")
        open(R.id.cl_dist_expend)
        val row = rows(R.id.rv_expend, 1).row(0)
        assertEquals("提现到支付宝 pay@example.com", row.text(R.id.tv_expend_title))
        assertEquals("-10", row.text(R.id.tv_expend_decrease))
        TestCalls.withdraw(token, "pay@example.com", "5")
        // A second withdrawal, made after the list first loaded, shows on reopening as a second
        // row.
        reopen(R.id.cl_dist_expend)
        rows(R.id.rv_expend, 2)
    }

    @Test
    fun failedExpenseAndShareRefreshesCanBeRepeated() {
        val token = TestCalls.member(TestBackend.newPhone())
        TestCalls.withdraw(token, "pay@example.com", "10")
        open(R.id.cl_dist_expend)
        val expenses = rows(R.id.rv_expend, 1) as XRecyclerView
        // The failed refresh must not block later ones: after the next withdrawal, refreshing
        // reaches two rows.
        withoutLogin { expenses.refresh() }
        TestCalls.withdraw(token, "pay@example.com", "5")
        expenses.refreshUntil { expenses.adapter?.itemCount == 2 }

        reopen(R.id.cl_dist_share)
        // The member starts with two coupons to share. After the wash uses one, the refreshed list
        // holds one.
        val shares = rows(R.id.xrv_share_content, 2) as XRecyclerView
        withoutLogin { shares.refresh() }
        TestCalls.wash(token)
        shares.refreshUntil { shares.adapter?.itemCount == 1 }
    }

    @Test
    fun teamShowsBothLevels() {
        // The member invites one user, who invites a second, giving one first-level and one
        // second-level member, two in all.
        val (me, invitee) = List(2) { TestBackend.newPhone() }
        TestCalls.member(me, listOf(invitee))
        val second = TestBackend.newPhone().also { TestCalls.register(it, invitee) }
        open(R.id.cl_dist_team)
        fun total() = activity.findViewById<TextView>(R.id.tv_team_all_number).text
        waitFor("team") { idle(); total() == "团队总人数：2人" }
        // The list's view is made anew each time the team opens.
        fun team() = activity.findViewById<ExpandableListView>(R.id.elv_team)
        fun line(position: Int, id: Int) = team().getChildAt(position).text(id)
        assertEquals("一级成员：1人", line(0, R.id.tv_team_title))
        assertEquals("二级成员：1人", line(1, R.id.tv_team_title))
        // Expands the first group. Its child, the invitee, then sits at position 1, right after
        // the group row.
        team().performItemClick(team().getChildAt(0), 0, 0)
        idle()
        assertEquals(invitee, line(1, R.id.tv_team_phone))
        // The invitee joined today, so the row shows today in yyyy/MM/dd form followed by 加入.
        assertEquals(day("yyyy/MM/dd 加入"), line(1, R.id.tv_team_date))
        // Opening the second level closes the first.
        team().performItemClick(team().getChildAt(2), 2, 1)
        idle()
        // With the first group closed again, the second group's child is at position 2. Its phone
        // keeps only the first three and last four digits of an 11-digit number.
        assertEquals(second.replaceRange(3..6, "****"), line(2, R.id.tv_team_phone))

        // A member who joined since shows in the list, not only in the count.
        val third = TestBackend.newPhone().also { TestCalls.register(it, me) }
        reopen(R.id.cl_dist_team)
        waitFor("the new team") { idle(); total() == "团队总人数：3人" }
        team().performItemClick(team().getChildAt(0), 0, 0)
        idle()
        // The two first-level rows may come in either order, so they are compared as a set.
        assertEquals(setOf(invitee, third), setOf(line(1, R.id.tv_team_phone), line(2, R.id.tv_team_phone)))
    }

    @Test
    fun teamAnswerAfterLeavingIsKept() {
        TestCalls.member(TestBackend.newPhone())
        open()
        // The server answers once the user is back on the centre.
        synchronized(TestBackend.state) {
            activity.findViewById<View>(R.id.cl_dist_team).performClick()
            // executePendingTransactions applies each fragment change at once, because the main
            // looper is not run inside the lock.
            activity.supportFragmentManager.executePendingTransactions()
            activity.onBackPressed()
            activity.supportFragmentManager.executePendingTransactions()
        }
        // The late answer must still fill the team fragment that the activity keeps, and it must
        // raise no toast.
        waitFor("the team") { activity.teamFragment.groupString[0] == "一级成员：1人" }
        assertNull(toast())
    }

    @Test
    fun couponsMarkTheUsedOne() {
        val token = TestCalls.member(TestBackend.newPhone())
        // The wash uses one of the member's two coupons. That coupon is listed first, with today
        // as its use date.
        assertEquals(0, TestCalls.wash(token))
        open(R.id.cl_dist_coupon)
        val list = rows(R.id.xrv_coupon_content, 2)
        val used = list.row(0)
        val unused = list.row(1)
        assertEquals(View.VISIBLE, used.findViewById<View>(R.id.iv_dist_coupon_used).visibility)
        assertEquals(day("yyyy-MM-dd"), used.text(R.id.tv_dist_coupon_used))
        assertEquals(View.GONE, unused.findViewById<View>(R.id.iv_dist_coupon_used).visibility)
        // The unused coupon's expiry is 30 days from now.
        assertEquals("截止日期：" + day("yyyy-MM-dd", Date(System.currentTimeMillis() + 30 * 86400000L)),
            unused.text(R.id.tv_dist_coupon_expire))
        // Scrolled away and back, the used row's views may be bound to the unused coupon.
        (list.adapter as CouponListAdapter).onBindViewHolder(list.getChildViewHolder(used) as CouponListAdapter.VH, 1)
        // Once rebound to the unused coupon, the used row must hide both of its used markers
        // again.
        assertEquals(View.GONE, used.findViewById<View>(R.id.iv_dist_coupon_used).visibility)
        assertEquals(View.GONE, used.findViewById<View>(R.id.tv_dist_coupon_used).visibility)
    }

    @Test
    fun aFailedCouponRefreshCanBeRepeated() {
        val token = TestCalls.member(TestBackend.newPhone())
        open(R.id.cl_dist_coupon)
        // After a failed refresh and then a wash, repeated refreshing must in time show the first
        // coupon as used.
        val list = rows(R.id.xrv_coupon_content, 2) as XRecyclerView
        withoutLogin { list.refresh() }
        assertEquals(0, TestCalls.wash(token))
        list.refreshUntil { list.row(0).findViewById<View>(R.id.iv_dist_coupon_used).visibility == View.VISIBLE }
    }

    @Test
    fun sharingBuildsTheWeChatRequestWhichFindsNoWeChat() {
        // The wash uses one coupon, leaving a single coupon that can be shared.
        TestCalls.wash(TestCalls.member(TestBackend.newPhone()))
        open(R.id.cl_dist_share)
        // Only the unused coupon can be shared.
        rows(R.id.xrv_share_content, 1)
        activity.findViewById<View>(R.id.tv_front).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(sheet.isShowing)
        // The tap closes the sheet, and the WeChat SDK logs that sending the request failed its
        // app signature check.
        sheet.findViewById<View>(R.id.ll_share_webchat).performClick()
        assertFalse(sheet.isShowing)
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").any { it.msg == "sendReq failed for wechat app signature check failed" })
        // The screen's own back arrow also returns to the landing fragment.
        activity.findViewById<View>(R.id.iv_back).performClick()
        idle()
        assertEquals(listOf(DistributionFragment::class.java), activity.shownFragments())
    }
}
