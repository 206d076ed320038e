/*
 * Robolectric tests of the service map inside HomeActivity. Before each test, locatedMap builds a
 * home through serviceMap() and picks out its one ServiceFragment. Each test then either calls the
 * map's listener methods directly (marker click, info contents, info-window click) or clicks
 * views, including the bottom list, the list tab and the city pickers. Every route to a shop ends
 * in startedShop, which checks the launched ShopActivity and returns the row it carries. Sticky
 * EventBus events are cleared before each test, and closeHomes runs after each.
 */
package com.zenbebex.app.mvp.home

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ListView
import com.amap.api.maps.model.LatLng
import com.zenbebex.app.R
import com.zenbebex.app.TestBackend
import com.zenbebex.app.closeHomes
import com.zenbebex.app.homeShell
import com.zenbebex.app.http.bean.ServiceProviderListBean
import com.zenbebex.app.mvp.shop.ShopActivity
import com.zenbebex.app.rows
import com.zenbebex.app.serviceMap
import com.zenbebex.app.shownFragments
import com.zenbebex.app.texts
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper

/**
 * The service map, reached from the merchant tab's 附近门店. Under Robolectric the AMap jar's map constructs and keeps markers but draws
 * nothing: the tests make the calls the map and its location client would make.
 */
@RunWith(RobolectricTestRunner::class)
class ServiceMapTest {
    private lateinit var home: HomeActivity
    private lateinit var map: ServiceFragment
    /**
     * Shop names in the order the markers are expected to be built; the list tab must show them in
     * the same order.
     */
    private val nearest = listOf("优驾租车(静安店)", "优驾二手车(徐汇店)", "优驾汽车(浦东店)", "优驾养护中心(闵行店)")

    @Before
    fun locatedMap() {
        // Sticky events outlive a test in the default EventBus, so a location posted by an earlier
        // test would otherwise reach this home as soon as it registers.
        EventBus.getDefault().removeAllStickyEvents()
        home = serviceMap()
        // single() fails the test if the fragment manager holds no ServiceFragment or more than
        // one.
        map = home.supportFragmentManager.fragments.filterIsInstance<ServiceFragment>().single()
    }

    @After
    fun close() = closeHomes()

    /**
     * Texts under the home content in view order; index 0 is the city label, which the tests read
     * as "上海" or "杭州".
     */
    private fun shown() = home.findViewById<View>(R.id.home_content).texts()

    /**
     * nextStartedActivity removes the launch it returns, so each call checks a new start; the row
     * comes back parcelled under "data" in the "bundle" extra.
     */
    private fun startedShop(): ServiceProviderListBean.RowsBean {
        val started = shadowOf(home).nextStartedActivity
        assertEquals(ShopActivity::class.java.name, started.component!!.className)
        // Every shop launch here carries this same point under "location", whichever row was
        // picked.
        assertEquals(LatLng(31.2304, 121.4737), started.getBundleExtra("bundle")!!.getParcelable<LatLng>("location"))
        return started.getBundleExtra("bundle")!!.getParcelable("data")!!
    }

    @Test
    fun markersAndTheirInfoWindow() {
        assertEquals("上海", shown()[0])
        val markers = map.markerlist!!
        // Each marker's object is the row it was built from, so mapping to names checks both the
        // set and the order.
        assertEquals(nearest, markers.map { (it.`object` as ServiceProviderListBean.RowsBean).name })
        // Calls the listener as the map would on a tap; getInfoContents then builds the view for
        // that marker.
        map.onMarkerClick(markers[0])
        assertEquals(listOf("优驾租车(静安店)", "上海市静安区南京西路1266号", "营业时间：08:00-20:00", "02162220003"),
                map.getInfoContents(markers[0]).texts())
        map.onInfoWindowClick(markers[0])
        assertEquals("优驾租车(静安店)", startedShop().name)
    }

    @Test
    fun bottomListOpensAShop() {
        home.findViewById<View>(R.id.tv_service_shop).performClick()
        val list = home.findViewById<ListView>(R.id.lv_service_list)
        // A ListView makes its children only on layout, so it is measured and laid out at
        // 1080x1920 before getChildAt can return rows.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        assertEquals(listOf("优驾租车(静安店)", "距离2.45km"), list.getChildAt(0).texts())
        // Position 1 is the second row, so the shop started must be the Xuhui one.
        list.performItemClick(list.getChildAt(1), 1, 0)
        assertEquals("优驾二手车(徐汇店)", startedShop().name)
        home.findViewById<View>(R.id.iv_service_list_shrink).performClick()
        assertEquals(View.GONE, home.findViewById<View>(R.id.ll_service_list).visibility)
    }

    @Test
    fun listActionShowsTheListTab() {
        // The fix HomeActivity posts for its tabs.
        EventBus.getDefault().postSticky(TestBackend.located())
        // The list tab is opened only after the location is posted, so the tab finds it waiting as
        // a sticky event.
        home.findViewById<View>(R.id.tv_service_list).performClick()
        // The tab switch is posted to the main looper, and idling runs it before the fragments are
        // read.
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(ServiceListFragment::class.java), home.shownFragments())
        val rows = home.findViewById<RecyclerView>(R.id.rv_service_list)
        rows.measure(0, 0); rows.layout(0, 0, 1080, 1920)
        // The filter drops the other texts in the rows, such as distances, but keeps the shop
        // names in their shown order.
        assertEquals(nearest, rows.texts().filter { it in nearest })
        // Index 2 is the third row, so the Pudong shop is expected.
        rows.rows()[2].performClick()
        assertEquals("优驾汽车(浦东店)", startedShop().name)
        assertEquals(listOf("上海"), home.findViewById<View>(R.id.tv_service_list_city).texts())
        home.findViewById<View>(R.id.tv_service_list_city).performClick()
        ShadowLooper.idleMainLooper()
        // Picks index 15 in the city dialog; the next assert shows it is 杭州, and that the list
        // tab's label follows it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(15)
        assertEquals(listOf("杭州"), home.findViewById<View>(R.id.tv_service_list_city).texts())
        home.findViewById<View>(R.id.tv_service_map).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(ServiceFragment::class.java), home.shownFragments())
        // Back from the map tab goes to the home page fragment, not to the list tab it came from.
        home.onBackPressed()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(HomePageFragment::class.java), home.shownFragments())
    }

    @Test
    fun cityPickerSetsTheCity() {
        home.findViewById<View>(R.id.tv_service_city).performClick()
        ShadowLooper.idleMainLooper()
        // The same index as in the list tab picks 杭州 here, and the map's city label shown()[0]
        // takes it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(15)
        assertEquals("杭州", shown()[0])
    }

    /** Back from another screen, the list tab still takes the fixes posted to it. */
    @Test
    fun listTabAfterAStop() {
        val controller = homeShell()
        // The list tab is chosen through the presenter, and the looper is idled so the fragment is
        // really shown before the lifecycle cycle.
        controller.get().presenter.switchFragment(HomePresenter.LIST)
        ShadowLooper.idleMainLooper()
        // A full pause, stop, restart, start and resume cycle, as when another screen covers the
        // app and then closes.
        controller.pause().stop().restart().start().resume()
        // The city arrives as "杭州市" and the label must show "杭州", so the trailing 市 is dropped on
        // the way.
        EventBus.getDefault().postSticky(TestBackend.located().apply { city = "杭州市" })
        assertEquals(listOf("杭州"), controller.get().findViewById<View>(R.id.tv_service_list_city).texts())
    }
}
