/*
 * Robolectric tests of OrderManageActivity against TestBackend. Orders are made with
 * TestCalls.washOrder for the logged-in token before the screen opens, and waitForRows polls the
 * list's adapter count while idling the main looper. The tests cover paging and pull-down refresh,
 * a failed refresh, the empty state, edit mode with checked and select-all deletion, and the
 * detail fragment with its navigation and product link. The activity field is set by open() or by
 * recreate(), and the list getter reads from whichever instance it holds.
 */
package com.zenbebex.app.mvp.orderManage

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.amap.api.location.AMapLocation
import com.amap.api.navi.RouteActivity
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.orhanobut.hawk.Hawk
import com.zenbebex.app.R
import com.zenbebex.app.refreshUntil
import com.zenbebex.app.TestBackend
import com.zenbebex.app.TestCalls
import com.zenbebex.app.http.bean.LoginBean
import com.zenbebex.app.idle
import com.zenbebex.app.mvp.newcar.NewCarActivity
import com.zenbebex.app.mvp.webview.WebViewActivity
import com.zenbebex.app.row
import com.zenbebex.app.shownFragments
import com.zenbebex.app.text
import com.zenbebex.app.toast
import com.zenbebex.app.util.ConstantUtil
import com.zenbebex.app.waitFor
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** My orders (biz/trades), deleting them (biz/deltrade) and an order's detail (biz/trade). */
@RunWith(RobolectricTestRunner::class)
class OrderManageTest {
    private lateinit var activity: OrderManageActivity
    /**
     * A getter, so after recreate() it finds the list in the new instance.
     */
    private val list get() = activity.findViewById<XRecyclerView>(R.id.rv_order_manage_list)

    private fun open(): OrderManageActivity {
        activity = Robolectric.buildActivity(OrderManageActivity::class.java).setup().get()
        return activity
    }

    /**
     * Idling inside the condition lets main-thread callbacks run between polls.
     */
    private fun waitForRows(count: Int) = waitFor("$count orders") { idle(); list.adapter?.itemCount == count }

    @Test
    fun listShowsOrdersPagesOnAndRefreshes() {
        val token = TestBackend.login()
        // The first order is marked paid, then 50 more follow, 51 in all; newest comes first, so
        // the paid order is the oldest and falls on page 2.
        TestBackend.state.markPaid(TestCalls.washOrder(token))
        repeat(50) { TestCalls.washOrder(token) }
        open()
        // The first page holds 50 of the 51 orders.
        waitForRows(50)
        assertEquals("自助洗车(单次) 优驾养护中心(闵行店)", list.row(0).text(R.id.iv_order_manage_title))
        assertEquals("未付款", list.row(0).text(R.id.tv_order_manage_status))
        assertEquals("¥ 15.00", list.row(0).text(R.id.view_order_manage_price))
        assertEquals("优驾养护中心(闵行店)", list.row(0).text(R.id.tv_order_manage_location))
        // The last row coming into view loads page 2, which holds the oldest (paid) order.
        list.scrollToPosition(50) // the last row, after the refresh header
        // Page 2 adds the one remaining order, so the count becomes 51.
        waitForRows(51)
        list.scrollToPosition(51)
        idle()
        // Row 50 is the oldest order, the paid one, shown as complete.
        assertEquals("订单已完成", list.row(50).text(R.id.tv_order_manage_status))

        // A pull-down reloads the first page in place of all rows.
        TestCalls.washOrder(token)
        // The backend now holds 52 orders, yet the count returns to 50 because only the first page
        // is loaded again.
        list.scrollToPosition(0)
        list.refresh()
        waitForRows(50)
    }

    @Test
    fun aFailedRefreshCanBeRepeated() {
        val token = TestBackend.login()
        TestCalls.washOrder(token)
        open()
        waitForRows(1)
        val login = Hawk.get<LoginBean>("login_info")
        // Without the stored login the refresh request fails, and the failure toast is shown.
        Hawk.delete("login_info")
        list.refresh()
        waitFor("the failure") { idle(); toast() == "获取个人订单失败" }
        Hawk.put("login_info", login)
        TestCalls.washOrder(token)
        // With the login restored and one more order made, repeated refreshes must reach 2 rows:
        // the old order plus the new one.
        list.refreshUntil { list.adapter?.itemCount == 2 }
    }

    @Test
    fun noOrdersShowTheEmptyStateAndCannotBeEdited() {
        TestBackend.login()
        open()
        waitFor("empty state") { idle(); activity.findViewById<View>(R.id.tv_order_manage_no_result).visibility == View.VISIBLE }
        activity.findViewById<View>(R.id.tv_order_manage_edit).performClick()
        // Edit mode is refused while there are no orders.
        assertEquals("没有订单可以编辑", ShadowToast.getTextOfLatestToast())
        activity.findViewById<View>(R.id.btn_order_manage_no_result).performClick()
        // The empty state's button leads to the new-car list.
        assertEquals(NewCarActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.findViewById<View>(R.id.iv_order_manage_back).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun editModeDeletesTheCheckedOrdersThenAll() {
        val token = TestBackend.login()
        // The three ids are kept so deletions can be counted in the backend's state.
        val ids = List(3) { TestCalls.washOrder(token) }
        open()
        waitForRows(3)
        activity.findViewById<View>(R.id.tv_order_manage_edit).performClick()
        idle()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btn_order_manage_delete).visibility)
        assertEquals(View.VISIBLE, list.row(0).findViewById<CheckBox>(R.id.cb_order_manage).visibility)
        // In edit mode, a row tap toggles its checkbox instead of opening the detail.
        list.row(0).performClick()
        assertTrue(list.row(0).findViewById<CheckBox>(R.id.cb_order_manage).isChecked)
        activity.findViewById<View>(R.id.btn_order_manage_delete).performClick()
        waitForRows(2)
        // Only one of the three is flagged del == 1 on the backend: deleting flags the order
        // rather than removing it.
        assertEquals(1, TestBackend.state.trades.count { it.id in ids && it.del == 1 })

        val all = activity.findViewById<TextView>(R.id.tv_order_manage_all)
        all.performClick()
        idle()
        assertTrue(list.row(1).findViewById<CheckBox>(R.id.cb_order_manage).isChecked)
        // Select all checks the remaining rows and switches its label to cancel-all.
        assertEquals("取消全选", all.text.toString())
        activity.findViewById<View>(R.id.btn_order_manage_delete).performClick()
        waitForRows(0)
        assertEquals(3, TestBackend.state.trades.count { it.id in ids && it.del == 1 })
    }

    @Test
    fun detailShowsTheShopNavigatesThereAndOpensTheProduct() {
        TestCalls.washOrder(TestBackend.login())
        // With no location stored, the first navigation tap must fail with the current-location
        // toast.
        EventBus.getDefault().removeStickyEvent(AMapLocation::class.java)
        open()
        waitForRows(1)
        list.row(0).performClick()
        // The detail is a fragment in the same activity; its views may not exist yet, hence the
        // null-safe read.
        waitFor("order detail") { idle(); activity.findViewById<TextView>(R.id.tv_order_detail_department_name)?.text == "优驾养护中心(闵行店)" }
        assertEquals("自助洗车(单次) 优驾养护中心(闵行店)", activity.findViewById<TextView>(R.id.tv_order_detail_title).text.toString())
        assertEquals("上海市闵行区七莘路3000号", activity.findViewById<TextView>(R.id.tv_order_detail_department_address).text.toString())
        assertEquals("营业时间:08:30-21:00", activity.findViewById<TextView>(R.id.tv_order_detail_department_time).text.toString())
        assertEquals("服务热线:02154330004", activity.findViewById<TextView>(R.id.tv_order_detail_department_call).text.toString())

        val nav = activity.findViewById<View>(R.id.iv_order_detail_nav)
        nav.performClick()
        assertEquals("当前位置获取失败，导航不可用", ShadowToast.getTextOfLatestToast())
        // Once a location is posted, the same tap starts RouteActivity from the application
        // context, read here from the application's shadow.
        EventBus.getDefault().postSticky(TestBackend.located())
        nav.performClick()
        val route = shadowOf(activity.application).nextStartedActivity
        assertEquals(RouteActivity::class.java.name, route.component!!.className)
        val routePage = Robolectric.buildActivity(RouteActivity::class.java, route).setup().get()
        val end = routePage.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as TextView
        assertEquals("终点：优驾养护中心(闵行店)\n31.113, 121.382", end.text.toString())

        activity.findViewById<View>(R.id.view_order_detail_car).performClick()
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        // The product link is built from PRODUCTDETAIL and the ordered product's id, 16.
        assertEquals("${ConstantUtil.PRODUCTDETAIL}/16", page.getBundleExtra("bundle")!!.getString("url"))

        activity.findViewById<View>(R.id.iv_order_detail_back).performClick()
        idle()
        // Back leaves the detail and shows the list again.
        assertTrue(list.isShown)
    }

    @Test
    fun navigationBeforeTheDetailHasLoadedSaysSo() {
        TestCalls.washOrder(TestBackend.login())
        EventBus.getDefault().postSticky(TestBackend.located())
        open()
        waitForRows(1)
        // The server answers only after the tap.
        synchronized(TestBackend.state) {
            list.row(0).performClick()
            // Runs the detail transaction now, so its navigation icon exists in the same block.
            activity.supportFragmentManager.executePendingTransactions()
            activity.findViewById<View>(R.id.iv_order_detail_nav).performClick()
        }
        // A location was present at the tap, so the toast comes from the shop's position still
        // being missing, not from the current location.
        EventBus.getDefault().removeStickyEvent(AMapLocation::class.java)
        assertEquals("门店位置获取失败，导航不可用", toast())
    }

    @Test
    fun recreatedOnTheDetailKeepsWorking() {
        TestCalls.washOrder(TestBackend.login())
        val controller = Robolectric.buildActivity(OrderManageActivity::class.java).setup()
        activity = controller.get()
        waitForRows(1)
        list.row(0).performClick()
        waitFor("order detail") { idle(); activity.findViewById<TextView>(R.id.tv_order_detail_title)?.text?.isNotEmpty() == true }
        // Recreated while on the detail, the activity is expected to come back to the order list.
        activity = controller.recreate().get()
        waitForRows(1)
        // Only the list fragment is shown, with no leftover detail.
        assertEquals(listOf(OrderManageFragment::class.java), activity.shownFragments())
    }
}
