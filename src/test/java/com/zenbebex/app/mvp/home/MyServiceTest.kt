/*
 * Drives the merchant tab of HomeActivity through TestBackend. A user bound to a merchant sees its
 * details and services, an unbound user searches for a merchant and binds it, and the tab's call,
 * navigation, shortcut and category links start the expected screens. Every test starts with no
 * sticky EventBus events, so no location is known until a test posts one, and closeHomes runs
 * after each test. merchantTab builds the shell with homeShell and switches tabs through the
 * presenter. boundMerchantTab first logs in a user whose server account the test has bound to
 * merchant 3. Screens the tab starts, such as search and the service list, are built from the
 * intents it fired, and their results are handed back by hand.
 */
package com.zenbebex.app.mvp.home

import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import com.amap.api.navi.RouteActivity
import com.zenbebex.app.R
import com.zenbebex.app.TestBackend
import com.zenbebex.app.closeHomes
import com.zenbebex.app.homeShell
import com.zenbebex.app.idle
import com.zenbebex.app.mvp.login.LoginActivity
import com.zenbebex.app.mvp.newcar.NewCarActivity
import com.zenbebex.app.mvp.rent.RentActivity
import com.zenbebex.app.mvp.search.SearchActivity
import com.zenbebex.app.mvp.serviceList.ServiceListActivity
import com.zenbebex.app.mvp.usedcar.UsedCarActivity
import com.zenbebex.app.mvp.webview.WebViewActivity
import com.zenbebex.app.rows
import com.zenbebex.app.shownFragments
import com.zenbebex.app.tap
import com.zenbebex.app.texts
import com.zenbebex.app.waitFor
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The merchant tab (MyServiceFragment) on HomeActivity's tab 2. */
@RunWith(RobolectricTestRunner::class)
class MyServiceTest {
    /**
     * The controller is kept so tests can drive the shell's lifecycle, as when returning from
     * another screen.
     */
    private lateinit var controller: ActivityController<HomeActivity>

    @Before
    fun clearStickyEvents() = EventBus.getDefault().removeAllStickyEvents()

    @After
    fun close() = closeHomes()

    /** HomeActivity on tab 2, switched to as the service tab's tap does. */
    private fun merchantTab(): HomeActivity {
        controller = homeShell()
        val home = controller.get()
        // The tab is switched through the presenter, then the main looper is idled so the fragment
        // change is done before the caller reads any views.
        home.presenter.switchFragment(HomePresenter.SERVICE)
        ShadowLooper.idleMainLooper()
        return home
    }

    /** Logs in a user the server has bound to merchant 3 (type AB). */
    private fun loginBoundToAB() {
        val phone = TestBackend.newPhone()
        // The first login creates the account so its deptId can be set on the server; the second
        // login then happens after the binding exists.
        TestBackend.state.account(TestBackend.login(phone)).info.deptId = 3
        TestBackend.login(phone)
    }

    /** The tab of a user bound to merchant 3 when they log in. */
    private fun boundMerchantTab(): HomeActivity {
        loginBoundToAB()
        val home = merchantTab()
        // The merchant name shows once the tab's request for the bound merchant has returned.
        waitFor("merchant") { "优驾租车(静安店)" in home.shown() }
        return home
    }

    /**
     * Gathers all texts under the shell's content container, which holds the shown tab.
     */
    private fun HomeActivity.shown() = findViewById<View>(R.id.home_content).texts()

    @Test
    fun boundMerchantShows() {
        val home = boundMerchantTab()
        assertTrue(home.shown().containsAll(listOf("上海市静安区南京西路1266号", "平台服务", "新车", "保养")))
    }

    @Test
    fun searchAndBindAMerchant() {
        val token = TestBackend.login()
        val home = merchantTab()
        // An unbound user sees the empty state together with the search entry.
        assertTrue(home.shown().containsAll(listOf("您还没有绑定商家", "搜索商家")))
        home.tap(R.id.btn_myservice_bind)
        // Tapping bind with no merchant chosen only brings a toast.
        assertEquals("请先选择商家", ShadowToast.getTextOfLatestToast())

        home.tap(R.id.tv_myservice_search)
        // Search is started for a result, and that result is passed back to the home below.
        val search = shadowOf(home).nextStartedActivityForResult.intent
        assertEquals(SearchActivity::class.java.name, search.component!!.className)
        // The search screen is built from the intent the tab started, so it runs with the same
        // extras.
        val searching = Robolectric.buildActivity(SearchActivity::class.java, search).setup().get()
        searching.findViewById<EditText>(R.id.et_search).setText("浦东")
        val rows = searching.findViewById<RecyclerView>(R.id.rv_search_list)
        // Results arrive only after the typed text has been sent, and exactly one row is expected.
        waitFor("search result") { rows.adapter!!.itemCount == 1 }
        // A RecyclerView creates its child rows only when it is measured and laid out, so it is
        // given a fixed size before its texts are read.
        rows.measure(0, 0); rows.layout(0, 0, 1080, 1920)
        assertEquals(listOf("优驾汽车(浦东店)"), rows.texts())
        rows.getChildAt(0).performClick()
        // Choosing a row finishes the search screen with its result set.
        assertTrue(searching.isFinishing)
        // The search screen's result code and intent are handed back to the home, as the system
        // would hand them on return.
        shadowOf(home).receiveResult(search, shadowOf(searching).resultCode, shadowOf(searching).resultIntent)
        assertEquals(listOf("优驾汽车(浦东店)"), home.findViewById<View>(R.id.tv_myservice_search_result).texts())

        home.tap(R.id.btn_myservice_bind)
        // The bind request is asynchronous, so its success toast and then the merchant's address
        // are awaited.
        waitFor("bind") { ShadowToast.getTextOfLatestToast() == "绑定商家成功" }
        waitFor("merchant") { "上海市浦东新区张杨路1000号" in home.shown() }
        // The server account now points at merchant 1.
        assertEquals(1, TestBackend.state.account(token).info.deptId)
        // Merchant 1 is of type A only: no platform services.
        assertTrue("平台服务" !in home.shown())
        // Back from another screen, the tab still shows the merchant.
        controller.pause().stop().restart().start().resume()
        assertTrue("上海市浦东新区张杨路1000号" in home.shown())
        // Another user, of an AB merchant, logs in from another screen: back here, the services show.
        loginBoundToAB()
        // The pause-to-resume cycle is the only trigger here, with no tab switch or refresh, so
        // the tab must reload for the new user on resume.
        controller.pause().stop().restart().start().resume()
        waitFor("merchant 3") { "优驾租车(静安店)" in home.shown() }
        assertTrue("平台服务" in home.shown())
    }

    @Test
    fun searchNeedsALogin() {
        // No login has been made, so the search entry sends the user to LoginActivity.
        val home = merchantTab()
        home.tap(R.id.tv_myservice_search)
        assertEquals(LoginActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun callAndNavigate() {
        val home = boundMerchantTab()
        home.tap(R.id.tv_my_merchant_counsel)
        val dial = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The counsel entry dials the merchant's number through ACTION_DIAL.
        assertEquals("tel:02162220003", dial.dataString)

        home.tap(R.id.tv_my_merchant_navi)
        // With no known location, the navigation entry only shows a toast.
        assertEquals("当前位置信息获取失败", ShadowToast.getTextOfLatestToast())
        // The sticky location posted here is what the next tap reads.
        EventBus.getDefault().postSticky(TestBackend.located())
        home.tap(R.id.tv_my_merchant_navi)
        // The route screen is started from the application context, so it is read from the
        // application's shadow rather than the activity's.
        val route = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(RouteActivity::class.java.name, route.component!!.className)
        assertEquals("优驾租车(静安店)", route.getStringExtra("end_name"))
    }

    @Test
    fun shortcutsOpenTheListsAndTheWashTab() {
        val home = boundMerchantTab()
        for ((id, screen) in listOf(R.id.tv_my_merchant_new to NewCarActivity::class.java,
                R.id.tv_my_merchant_used to UsedCarActivity::class.java, R.id.tv_my_merchant_rent to RentActivity::class.java)) {
            home.tap(id)
            val started = shadowOf(home).nextStartedActivity
            assertEquals(screen.name, started.component!!.className)
            // Each list is opened with the service flag set in its bundle.
            assertTrue(started.getBundleExtra("bundle")!!.getBoolean("service"))
        }
        home.tap(R.id.tv_my_merchant_wash)
        ShadowLooper.idleMainLooper()
        // The wash shortcut switches tabs inside the shell instead of starting a screen, and the
        // looper must idle before that switch is done.
        assertEquals(listOf(WashFragment::class.java), home.shownFragments())
    }

    @Test
    fun serviceCategoryListsItsProducts() {
        val home = boundMerchantTab()
        home.tap(R.id.tv_my_merchant_upkeep)
        val category = shadowOf(home).nextStartedActivity
        assertEquals(ServiceListActivity::class.java.name, category.component!!.className)
        // The service list is built from the intent the tab started, so it carries the chosen
        // category.
        val list = Robolectric.buildActivity(ServiceListActivity::class.java, category).setup().get()
        val grid = list.findViewById<RecyclerView>(R.id.rv_service_list)
        waitFor("products") { grid.adapter!!.itemCount > 0 }
        // The grid is laid out at a fixed size for the same reason as the search rows.
        grid.measure(0, 0); grid.layout(0, 0, 1080, 1920)
        val content = list.findViewById<View>(android.R.id.content)
        // The page shows the category title, the product name and two prices, one with decimals
        // and one without.
        assertTrue(content.texts().containsAll(listOf("保养", "小保养套餐(机油+机滤)", "¥ 399.00", "¥ 520")))
        // The first product row opens its detail page.
        grid.rows()[0].performClick()
        val page = shadowOf(list).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        // The detail URL is built on the test backend's base address and the product id.
        assertEquals(TestBackend.backend.base + "/product/detail/13", page.getBundleExtra("bundle")!!.getString("url"))
    }

    /** The merchant search: a field cleared while the reply to its text is on the way stays empty. */
    @Test
    fun aClearedSearchStaysEmpty() {
        // Search needs a login, as searchNeedsALogin shows.
        TestBackend.login()
        val searching = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val field = searching.findViewById<EditText>(R.id.et_search)
        field.setText("浦东")
        // The reply is back, its rows waiting on the main thread, when the user clears the field.
        val main = shadowOf(Looper.getMainLooper())
        // Sleeps in 20 ms steps while the main looper is idle, for at most 500 steps. The loop
        // therefore stops once the reply's work is queued on the main thread and before that work
        // runs.
        repeat(500) { if (main.isIdle) Thread.sleep(20) }
        // Clearing the field now puts the empty text after the queued reply, and that reply must
        // not fill the list again.
        field.setText("")
        // The queued work is let run before the row count is read.
        idle()
        assertEquals(0, searching.findViewById<RecyclerView>(R.id.rv_search_list).adapter!!.itemCount)
    }
}
