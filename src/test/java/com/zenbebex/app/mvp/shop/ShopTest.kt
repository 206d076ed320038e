/*
 * Robolectric tests of ShopActivity, opened mostly as the service map opens it: the test calls
 * onInfoWindowClick on one of the map's markers and builds the page from the intent that was
 * recorded. page() measures and lays out the content at 1080×1920 before collecting its texts, and
 * the waits call it on each poll so that rows loaded in the meantime get laid out. Tabs are
 * switched by clicking the indicator's TextView with the matching title. Several tests post a
 * ServiceProviderListBean row as a sticky EventBus event to change the shop, and one test changes
 * backend products and restores them afterwards.
 */
package com.zenbebex.app.mvp.shop

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.CollapsingToolbarLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.amap.api.navi.RouteActivity
import com.zenbebex.app.R
import com.zenbebex.app.TestBackend
import com.zenbebex.app.closeHomes
import com.zenbebex.app.http.bean.ServiceProviderListBean
import com.zenbebex.app.mvp.home.ServiceFragment
import com.zenbebex.app.mvp.webview.WebViewActivity
import com.zenbebex.app.rows
import com.zenbebex.app.serviceMap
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
import org.robolectric.shadows.ShadowToast

/** A shop's page (ShopActivity), opened from the service map as a user opens it. */
@RunWith(RobolectricTestRunner::class)
class ShopTest {
    /**
     * EventBus.getDefault() lives for the whole process, so sticky rows or fixes left by earlier
     * tests would otherwise be delivered when the page registers.
     */
    @Before
    fun clearStickyEvents() = EventBus.getDefault().removeAllStickyEvents()

    /** What the list tab sends before any fix reached it: the shop's row from user/companys and no position. */
    private fun unlocatedShop() = Robolectric.buildActivity(ShopActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ShopActivity::class.java).putExtra("bundle", Bundle().apply {
                // Only the fields shown here are set, and location is put as null to match a list
                // tab that has had no fix yet.
                putParcelable("data", ServiceProviderListBean.RowsBean().apply {
                    id = 3; name = "优驾租车(静安店)"; phone = "02162220003"; lat = 31.229; lon = 121.448
                    addr = "上海市静安区南京西路1266号"; licenseTimes = "08:00-20:00"
                })
                putParcelable("location", null)
            })).setup().get()

    /**
     * Runs after every test, including failed ones, so the homes it closes don't carry over into
     * the next test.
     */
    @After
    fun close() = closeHomes()

    /**
     * lazy calls serviceMap() at most once per test instance; single() fails unless exactly one
     * ServiceFragment is attached.
     */
    private val map by lazy { serviceMap().supportFragmentManager.fragments.filterIsInstance<ServiceFragment>().single() }

    /** The shop behind the service map's marker i (nearest first), its info window tapped. */
    private fun shopFromMap(i: Int): ShopActivity {
        // !! fails the test if the map has no marker list yet; the index picks a marker from that
        // list.
        map.onInfoWindowClick(map.markerlist!![i])
        return Robolectric.buildActivity(ShopActivity::class.java, shadowOf(map.requireActivity()).nextStartedActivity).setup().get()
    }

    /** The page's texts, laid out on a phone's screen. */
    private fun ShopActivity.page(): List<String> {
        val content = findViewById<ViewGroup>(android.R.id.content)
        // Exact specs at phone size give the views real bounds before their texts are read.
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        content.layout(0, 0, 1080, 1920)
        return content.texts()
    }

    private fun ShopActivity.tab(title: String) = findViewById<ViewGroup>(R.id.indicator_shop).let { indicator ->
        indicator.touchables.first { it is TextView && it.text == title }.performClick()
    }

    @Test
    fun tabsCallAndNavigate() {
        val shop = shopFromMap(0)
        assertEquals("优驾租车(静安店)", shop.findViewById<CollapsingToolbarLayout>(R.id.mCollapsingToolbarLayout).title)
        // containsAll ignores order and any extra texts on the page.
        assertTrue(shop.page().containsAll(listOf("上海市静安区南京西路1266号", "免费咨询  (08:00-20:00)", "新车", "二手车", "租车", "服务")))
        // This shop sells no new cars.
        waitFor("new cars") { shop.page(); shop.findViewById<View>(R.id.iv_new_car_shop_no_result).visibility == View.VISIBLE }
        shop.tab("租车")
        waitFor("rental cars") { "丰田凯美瑞 2.0L 自动" in shop.page() }
        shop.tab("服务")
        waitFor("services") { shop.page().containsAll(listOf("轮胎更换(含动平衡)", "道路救援(市区拖车)")) }
        shop.findViewById<ViewGroup>(R.id.rv_shop_service_list).rows()[0].performClick()
        val product = shadowOf(shop).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, product.component!!.className)
        // The product page's URL is built from the backend base plus /product/detail/14 for the
        // first service row.
        assertEquals(TestBackend.backend.base + "/product/detail/14", product.getBundleExtra("bundle")!!.getString("url"))

        shop.findViewById<View>(R.id.btn_shop_call).performClick()
        // The call button starts an intent whose data is the tel: URI of the shop's phone number.
        assertEquals("tel:02162220003", shadowOf(shop).nextStartedActivity.dataString)
        shop.findViewById<View>(R.id.tv_shop_header_navigation).performClick()
        // The route screen's start is read from the application's shadow rather than the shop's.
        val route = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(RouteActivity::class.java.name, route.component!!.className)
        // The shop's name is passed to the route screen as end_name.
        assertEquals("优驾租车(静安店)", route.getStringExtra("end_name"))
    }

    /** From a shop's page: a new or used car's row hands its id on to the car's page. */
    @Test
    fun carRowsHandOnTheirIds() {
        val newCars = shopFromMap(2)
        waitFor("new cars") { "宝马3系 2023款 325Li M运动套装" in newCars.page() }
        newCars.window.decorView.tap("宝马3系 2023款 325Li M运动套装")
        // The new car's row passes carId 2 to the car's page.
        assertEquals(2, shadowOf(newCars).nextStartedActivity.getBundleExtra("bundle")!!.getInt("carId"))
        val usedCars = shopFromMap(1)
        usedCars.tab("二手车")
        waitFor("used cars") { "本田雅阁 2018款 260TURBO 精英版" in usedCars.page() }
        usedCars.window.decorView.tap("本田雅阁 2018款 260TURBO 精英版")
        // The used car's row from a different marker's shop passes carId 6.
        assertEquals(6, shadowOf(usedCars).nextStartedActivity.getBundleExtra("bundle")!!.getInt("carId"))
    }

    @Test
    fun noLocationHasItsMessage() {
        val shop = unlocatedShop()
        // Without a position the page toasts and stays open rather than finishing.
        assertEquals("当前位置获取失败", ShadowToast.getTextOfLatestToast())
        assertTrue(!shop.isFinishing)
    }

    /** Another shop posted to a page that had asked for a next page lists from its first page, and so does its own shop again. */
    @Test
    fun aShopPostedAfterANextPageListsFromItsFirstPage() {
        val shop = shopFromMap(1)
        shop.tab("二手车")
        waitFor("used cars") { "本田雅阁 2018款 260TURBO 精英版" in shop.page() }
        val noResult = shop.findViewById<View>(R.id.iv_used_car_shop_no_result)
        // A row carrying only id 4 is enough to re-list the page for that shop.
        EventBus.getDefault().postSticky(ServiceProviderListBean.RowsBean().apply { id = 4 })
        waitFor("shop 4 without used cars") { noResult.visibility == View.VISIBLE }
        EventBus.getDefault().postSticky(ServiceProviderListBean.RowsBean().apply { id = 2 })
        // Posting id 2 again must re-list from the first page, not continue from the page already
        // fetched.
        waitFor("shop 2's used cars again") { "本田雅阁 2018款 260TURBO 精英版" in shop.page() }
    }

    /** Back from another screen, the pages list the shop posted to them, from its first page. */
    @Test
    fun pagesTakeAShopPostedAfterAStop() {
        map.onInfoWindowClick(map.markerlist!![0])
        val controller = Robolectric.buildActivity(ShopActivity::class.java, shadowOf(map.requireActivity()).nextStartedActivity).setup()
        val shop = controller.get()
        shop.tab("租车")
        waitFor("rental cars") { "丰田凯美瑞 2.0L 自动" in shop.page() }
        // The page goes through stop and restart before the new shop is posted.
        controller.pause().stop().restart().start().resume()
        EventBus.getDefault().postSticky(ServiceProviderListBean.RowsBean().apply { id = 4 })
        // The rental tab shows shop 4's car, and the service tab below is checked for the same
        // shop.
        waitFor("the other shop's rental car") { "大众桑塔纳 1.5L 手动" in shop.page() }
        shop.tab("服务")
        waitFor("its services") { "精致洗车(内外饰清洁)" in shop.page() }
    }

    /** The view of row first's holder once the list has recycled it for row then. */
    @Suppress("UNCHECKED_CAST")
    private fun RecyclerView.rebound(first: Int, then: Int): View {
        // The cast lets the test bind any position into a holder it made itself.
        val rows = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // Binding first and then then into one holder stands in for recycling, so views that only
        // the first bind showed must be hidden again.
        return rows.createViewHolder(this, 0).also { rows.bindViewHolder(it, first); rows.bindViewHolder(it, then) }.itemView
    }

    /** A recycled row shows only its own car's offers and tags. */
    @Test
    fun aRecycledRowShowsOnlyItsOwn() {
        val newCars = shopFromMap(2).findViewById<RecyclerView>(R.id.rv_shop_new_car_list)
        // The new-car list must hold all four cars before rows are rebound.
        waitFor("new cars") { newCars.adapter!!.itemCount == 4 }
        // Car 1 has three offers, car 2 two.
        assertEquals(View.GONE, newCars.rebound(0, 1).findViewById<View>(R.id.tv_shop_new_car_act3).visibility)
        // Product 9's tags and acts are blanked in the shared backend state, and the finally block
        // restores them so later tests see the seeded values.
        val crv = TestBackend.state.products.first { it.id == 9 }
        val (tags, acts) = crv.tags to crv.acts
        crv.tags = ""; crv.acts = ""
        try {
            val shop = shopFromMap(0)
            shop.tab("租车")
            val rentals = shop.findViewById<RecyclerView>(R.id.rv_shop_rent_car_list)
            // Three rental rows are expected before the rebind.
            waitFor("rental cars") { rentals.adapter!!.itemCount == 3 }
            val row = rentals.rebound(0, 1)
            // With tags and acts blanked for the second row, both of its views must be GONE even
            // though the holder first showed row 0.
            assertEquals(listOf(View.GONE, View.GONE), listOf(R.id.tv_favor_rent_car_tags, R.id.tv_favor_rent_car_act).map { row.findViewById<View>(it).visibility })
        } finally {
            crv.tags = tags; crv.acts = acts
        }
    }
}
