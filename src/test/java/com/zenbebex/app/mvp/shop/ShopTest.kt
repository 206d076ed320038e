package com.zenbebex.app.mvp.shop

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.CollapsingToolbarLayout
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

/** Job 49: a shop's page (ShopActivity), opened from the service map as a user opens it. */
@RunWith(RobolectricTestRunner::class)
class ShopTest {
    @Before
    fun clearStickyEvents() = EventBus.getDefault().removeAllStickyEvents()

    /** What the list tab sends before any fix reached it: the shop's row from user/companys and no position. */
    private fun unlocatedShop() = Robolectric.buildActivity(ShopActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ShopActivity::class.java).putExtra("bundle", Bundle().apply {
                putParcelable("data", ServiceProviderListBean.RowsBean().apply {
                    id = 3; name = "优驾租车(静安店)"; phone = "02162220003"; lat = 31.229; lon = 121.448
                    addr = "上海市静安区南京西路1266号"; licenseTimes = "08:00-20:00"
                })
                putParcelable("location", null)
            })).setup().get()

    @After
    fun close() = closeHomes()

    private val map by lazy { serviceMap().supportFragmentManager.fragments.filterIsInstance<ServiceFragment>().single() }

    /** The shop behind the service map's marker i (nearest first), its info window tapped. */
    private fun shopFromMap(i: Int): ShopActivity {
        map.onInfoWindowClick(map.markerlist!![i])
        return Robolectric.buildActivity(ShopActivity::class.java, shadowOf(map.requireActivity()).nextStartedActivity).setup().get()
    }

    /** The page's texts, laid out on a phone's screen. */
    private fun ShopActivity.page(): List<String> {
        val content = findViewById<ViewGroup>(android.R.id.content)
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
        assertEquals(TestBackend.backend.base + "/product/detail/14", product.getBundleExtra("bundle")!!.getString("url"))

        shop.findViewById<View>(R.id.btn_shop_call).performClick()
        assertEquals("tel:02162220003", shadowOf(shop).nextStartedActivity.dataString)
        shop.findViewById<View>(R.id.tv_shop_header_navigation).performClick()
        val route = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(RouteActivity::class.java.name, route.component!!.className)
        assertEquals("优驾租车(静安店)", route.getStringExtra("end_name"))
    }

    /** Job 22 from a shop's page: a new or used car's row hands its id on to the car's page. */
    @Test
    fun carRowsHandOnTheirIds() {
        val newCars = shopFromMap(2)
        waitFor("new cars") { "宝马3系 2023款 325Li M运动套装" in newCars.page() }
        newCars.window.decorView.tap("宝马3系 2023款 325Li M运动套装")
        assertEquals(2, shadowOf(newCars).nextStartedActivity.getBundleExtra("bundle")!!.getInt("carId"))
        val usedCars = shopFromMap(1)
        usedCars.tab("二手车")
        waitFor("used cars") { "本田雅阁 2018款 260TURBO 精英版" in usedCars.page() }
        usedCars.window.decorView.tap("本田雅阁 2018款 260TURBO 精英版")
        assertEquals(6, shadowOf(usedCars).nextStartedActivity.getBundleExtra("bundle")!!.getInt("carId"))
    }

    @Test
    fun noLocationHasItsMessage() {
        val shop = unlocatedShop()
        assertEquals("当前位置获取失败", ShadowToast.getTextOfLatestToast())
        assertTrue(!shop.isFinishing)
    }
}
