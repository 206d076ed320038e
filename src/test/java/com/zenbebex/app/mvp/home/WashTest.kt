/*
 * Robolectric tests of the wash tab's washer list and its QR scan. located() opens the tab and
 * then posts a sticky location, as HomeActivity would. rows() waits for the two washers to load,
 * because the list fills asynchronously. Navigation taps are checked by building the started
 * RouteActivity and reading its destination text. scan() drives a CaptureActivity through its form
 * and hands the result back to the home with receiveResult, and washerPage() builds the
 * StartWasherActivity that the scan leads to. Failure paths are checked through the latest toast.
 */
package com.zenbebex.app.mvp.home

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.amap.api.navi.RouteActivity
import com.uuzuche.lib_zxing.activity.CaptureActivity
import com.zenbebex.app.R
import com.zenbebex.app.TestBackend
import com.zenbebex.app.TestCalls
import com.zenbebex.app.closeHomes
import com.zenbebex.app.homeShell
import com.zenbebex.app.mvp.login.LoginActivity
import com.zenbebex.app.mvp.startWasher.StartWasherActivity
import com.zenbebex.app.rows
import com.zenbebex.app.tap
import com.zenbebex.app.text
import com.zenbebex.app.waitFor
import com.zenbebex.app.washTab
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The wash tab's nearby washers with navigation, and scanning a washer's QR code. */
@RunWith(RobolectricTestRunner::class)
class WashTest {
    /**
     * Started activities are read from the application's shadow, where the tab's launches are
     * looked up.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    @After
    fun close() = closeHomes()

    /** The wash tab, then the location fix HomeActivity would post. */
    private fun located(): HomeActivity {
        // Stale sticky events are cleared first, so the only location the tab sees is the one
        // posted after it opens.
        EventBus.getDefault().removeAllStickyEvents()
        return washTab().also { EventBus.getDefault().postSticky(TestBackend.located()) }
    }

    private fun rows(home: HomeActivity): List<View> {
        val list = home.findViewById<RecyclerView>(R.id.rv_wash_list)
        // The washers load asynchronously, so this polls until exactly two rows exist before
        // returning them.
        waitFor("washers") { list.rows().size == 2 }
        return list.rows()
    }

    @Test
    fun nearbyWashersWithDistanceAndNavigation() {
        val rows = rows(located())
        assertEquals(listOf("优驾租车(静安店)", "优驾养护中心(闵行店)"), rows.map { it.text(R.id.tv_wash_title) })
        // The first washer's distance is shown to two decimals, while one beyond 10 km is shown as
        // "大于10km" instead of a number.
        assertEquals(listOf("2.48km", "大于10km"), rows.map { it.text(R.id.tv_wash_distance) })
        rows[0].findViewById<View>(R.id.tv_wash_navi).performClick()
        // The route screen is built from the launched intent; its content's first child is a
        // TextView naming the destination and its coordinates.
        val route = Robolectric.buildActivity(RouteActivity::class.java, app.nextStartedActivity).setup().get()
        assertEquals("终点：优驾租车(静安店)\n31.2293, 121.4477",
            (route.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as TextView).text.toString())
    }

    @Test
    fun theListFollowsTheLocationAfterTheShellStopsAndStarts() {
        EventBus.getDefault().removeAllStickyEvents()
        val shell = homeShell()
        shell.get().tap(R.id.tv_home_tabs_wash)
        waitFor("wash tab") { shell.get().findViewById<View>(R.id.rv_wash_list) != null }
        // The list is already shown before the shell stops, so the location posted after resume
        // must still reach the tab.
        shell.pause().stop().restart().start().resume()
        EventBus.getDefault().postSticky(TestBackend.located())
        // The two-row wait in rows() is itself the check here.
        rows(shell.get())
    }

    @Test
    fun navigationNeedsBothPositions() {
        val home = located()
        val rows = rows(home)
        // The presenter is cast to WashPresenter to reach its washer response and adapter.
        val presenter = home.supportFragmentManager.fragments.filterIsInstance<WashFragment>().single().presenter as WashPresenter
        // Clearing the first washer's latitude makes its navigation stop with the
        // washer-coordinates toast.
        presenter.washerResp.rows!![0].lat = null
        rows[0].findViewById<View>(R.id.tv_wash_navi).performClick()
        assertEquals("未获取洗车机经纬度信息", ShadowToast.getTextOfLatestToast())
        // With the adapter's current location cleared, even the second washer, which keeps its
        // coordinates, stops with the GPS toast.
        presenter.adapter.location = null
        rows[1].findViewById<View>(R.id.tv_wash_navi).performClick()
        assertEquals("当前位置获取失败，请检查是否打开GPS", ShadowToast.getTextOfLatestToast())
    }

    /** Scans code with the scanner stand-in and hands its result back to the wash tab. */
    private fun scan(home: HomeActivity, code: String) {
        // Tapping the QR icon starts a CaptureActivity, and the request is kept so its result can
        // be routed back.
        home.findViewById<View>(R.id.iv_wash_QR).performClick()
        val request = app.nextStartedActivity
        assertEquals(CaptureActivity::class.java.name, request.component!!.className)
        val capture = Robolectric.buildActivity(CaptureActivity::class.java, request).setup().get()
        // The capture screen's content holds an EditText for the code, followed by a Button that
        // returns it.
        val form = capture.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        (form.getChildAt(0) as EditText).setText(code)
        (form.getChildAt(1) as Button).performClick()
        // Delivers the capture's result code and intent to the home, as the framework would after
        // the capture screen closes.
        shadowOf(home).receiveResult(request, shadowOf(capture).resultCode, shadowOf(capture).resultIntent)
    }

    private fun washerPage(): StartWasherActivity {
        // The start page is launched only after the code is checked asynchronously; peeking polls
        // without taking the launch from the queue.
        waitFor("washer page") { app.peekNextStartedActivity() != null }
        return Robolectric.buildActivity(StartWasherActivity::class.java, app.nextStartedActivity).setup().get()
    }

    @Test
    fun scanSendsACouponHolderToTheStartPageAndOthersToPay() {
        val home = located()
        // Without a login, the QR text leads to the login screen instead of the scanner.
        home.findViewById<View>(R.id.tv_wash_QR).performClick()
        assertEquals(LoginActivity::class.java.name, app.nextStartedActivity.component!!.className)

        val token = TestBackend.login()
        scan(home, "YJWASH-0002")
        // A start button on the washer page is the path for a user who can start without paying
        // first.
        assertNotNull(washerPage().findViewById<View>(R.id.iv_start_washer_start))

        // A wash through the backend with this token and code is expected to return 0; after it,
        // the same scan leads to the pay page instead.
        assertEquals(0, TestCalls.wash(token, "YJWASH-0002"))
        scan(home, "YJWASH-0002")
        val prePay = washerPage()
        assertNotNull(prePay.findViewById<View>(R.id.btn_pre_pay))
        // The scanned code is handed to the washer page under "data" in the "bundle" extra.
        assertEquals("YJWASH-0002", prePay.intent.getBundleExtra("bundle")!!.getString("data"))
    }

    @Test
    fun failedScanAndUnknownCodeSaySo() {
        val home = located()
        TestBackend.login()
        scan(home, "")
        // An empty code fails locally, so its toast is there at once.
        assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast())
        scan(home, "NOT-A-WASHER")
        // An unknown code goes to the server first, so its toast is awaited.
        waitFor("check") { ShadowToast.getTextOfLatestToast() == "二维码验证失败" }
    }
}
