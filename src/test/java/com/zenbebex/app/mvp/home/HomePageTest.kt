/*
 * Checks the home page tab of HomeActivity. It covers the feed of banners, car sections, services
 * and articles, pull-to-refresh, the tiles and shortcuts that start other screens, the city picker
 * fed by location events, and the article list. Before each test, startHome clears any sticky
 * location event on the default EventBus, builds the activity and waits for the first section
 * title. Every test therefore begins with a loaded feed and no location. shown returns the visible
 * TextViews themselves, and opened returns the last started screen with its "bundle" extras. Seed
 * data comes from TestBackend.state, which one test edits and restores in a finally block.
 */
package com.zenbebex.app.mvp.home

import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import com.amap.api.location.AMapLocation
import com.zenbebex.app.R
import com.zenbebex.app.TestBackend
import com.zenbebex.app.mvp.article.ArticleActivity
import com.zenbebex.app.mvp.evaluate.EvaluateActivity
import com.zenbebex.app.mvp.login.LoginActivity
import com.zenbebex.app.mvp.msgBox.MsgBoxActivity
import com.zenbebex.app.mvp.newcar.NewCarActivity
import com.zenbebex.app.mvp.rent.RentActivity
import com.zenbebex.app.mvp.usedcar.UsedCarActivity
import com.zenbebex.app.mvp.violation.ViolationActivity
import com.zenbebex.app.mvp.webview.WebViewActivity
import com.zenbebex.app.mvp.webview.WebViewRoute
import com.zenbebex.app.texts
import com.zenbebex.app.util.ConstantUtil
import com.zenbebex.app.waitFor
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The home page tab's feed, its tiles and shortcuts, the city picker and the articles. */
@RunWith(RobolectricTestRunner::class)
class HomePageTest {
    private lateinit var home: HomeActivity
    /**
     * The refresh layout is the page root that holds the whole feed, and it is looked up again on
     * each access.
     */
    private val page get() = home.findViewById<ViewGroup>(R.id.sr_homepage_main)

    @Before
    fun startHome() {
        TestBackend.backend
        // EventBus hands a leftover sticky location to any new subscriber, so it is removed to
        // make the page start without a location.
        EventBus.getDefault().removeStickyEvent(AMapLocation::class.java)
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The first section title appearing means the feed's reply has been bound to the views.
        waitFor("the feed") { page.texts().contains("热门新车") }
    }

    /**
     * Walks the view tree depth-first, skipping any subtree that is not shown. It keeps the
     * TextViews themselves rather than their strings, so that views can be compared by identity.
     */
    private fun shown(view: View): List<TextView> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { shown(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Pops the next started activity from the shadow, so each call takes one start; a start with
     * no component fails at !!.
     */
    private fun opened(): Pair<String, android.os.Bundle?> =
        shadowOf(home).nextStartedActivity.let { it.component!!.className to it.getBundleExtra("bundle") }

    @Test
    fun theFeedShowsBannersSectionsAndArticlesAndAPullRefreshesIt() {
        // The seeded feed gives three banner pages.
        assertEquals(3, home.findViewById<ViewGroup>(R.id.vp_homepage_banner).childCount)
        val shown = page.texts()
        listOf("热门新车", "大众朗逸 2023款 1.5L 自动满逸版", "1.5L 自动 三厢", "精选二手车", "本田雅阁 2018款 260TURBO 精英版", "汽车服务")
            .forEach { assertEquals(it, 1, shown.count { text -> text == it }) }
        val articles = home.findViewById<AdapterView<*>>(R.id.lv_homepage_articles)
        assertEquals("延保服务", articles.getChildAt(0).findViewById<TextView>(R.id.title).text)

        // A pull ends in the layout's listener once its spinner animation settles (no drawing here).
        val pulled = home.findViewById<SwipeRefreshLayout>(R.id.sr_homepage_main)
        // The current title view is kept so that a rebuilt feed can be told apart from the old one
        // by identity.
        val before = shown(page).first { it.text == "热门新车" }
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(pulled) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The private mListener field is read by reflection and called, as a finished pull would
        // call it. The wait ends once a shown title is a different view object from before,
        // meaning the feed was rebuilt.
        waitFor("the refreshed feed") { shown(page).any { it.text == "热门新车" && it !== before } }
        // After the rebuild the section appears once, so a refresh replaces the feed instead of
        // appending to it.
        assertEquals(1, page.texts().count { it == "热门新车" })
        // The spinner must be stopped once the reply has been handled.
        assertEquals(false, pulled.isRefreshing)
    }

    @Test
    fun aServiceSectionWithNoEntriesStillShows() {
        // The seed platform entry with csss 3 is the one altered here; single fails unless exactly
        // one such entry exists.
        val plat = TestBackend.state.seed.plats.single { it.csss == 3 }
        val lx = plat.lx
        plat.lx = "none" // no product of this kind: the section comes without details
        try {
            // The refresh goes through the presenter rather than the layout's listener, so the
            // altered seed is fetched.
            home.supportFragmentManager.fragments.filterIsInstance<HomePageFragment>().single().presenter.onRefresh()
            // The layout leaving its refreshing state marks the reply as handled.
            waitFor("the refreshed feed") { !home.findViewById<SwipeRefreshLayout>(R.id.sr_homepage_main).isRefreshing }
            assertEquals(1, page.texts().count { it == "汽车服务" })
        } finally {
            // The shared seed is restored so that later tests see the original value.
            plat.lx = lx
        }
    }

    @Test
    fun aBannerAndATileOpenTheirPages() {
        // The first banner page opens its URL in WebViewActivity, tagged with the BANNER route.
        home.findViewById<ViewGroup>(R.id.vp_homepage_banner).getChildAt(0).performClick()
        val (banner, extras) = opened()
        assertEquals(WebViewActivity::class.java.name, banner)
        assertEquals("${ConstantUtil.BASEURL}/activity?articleId=12", extras!!.getString("url"))
        assertEquals(WebViewRoute.BANNER.route, extras.getInt("route"))

        home.findViewById<View>(R.id.iv_homepage_style1_img1).performClick()
        // The first tile of the first style opens a car detail page whose URL is built on BASEURL.
        assertEquals("${ConstantUtil.BASEURL}/car-detail/3", opened().second!!.getString("url"))
    }

    @Test
    fun everyShortcutOpensItsScreen() {
        val web = WebViewActivity::class.java.name
        // Each shortcut maps to the expected class name. Web shortcuts map instead to the
        // WebViewActivity name, a space and the URL, matching how the loop below formats what was
        // opened.
        val targets = mapOf(
            R.id.iv_homepage_plats_new_car to NewCarActivity::class.java.name, R.id.tv_homepage_plats_new_car to NewCarActivity::class.java.name,
            R.id.iv_homepage_plats_used_car to UsedCarActivity::class.java.name, R.id.tv_homepage_plats_used_car to UsedCarActivity::class.java.name,
            R.id.iv_homepage_plats_rent_car to RentActivity::class.java.name, R.id.tv_homepage_plats_rent_car to RentActivity::class.java.name,
            R.id.iv_homepage_plats_violation to ViolationActivity::class.java.name, R.id.tv_homepage_plats_violation to ViolationActivity::class.java.name,
            R.id.iv_homepage_plats_replacement to EvaluateActivity::class.java.name, R.id.tv_homepage_plats_replacement to EvaluateActivity::class.java.name,
            R.id.iv_homepage_buy_car to EvaluateActivity::class.java.name, R.id.iv_homepage_msg to LoginActivity::class.java.name,
            R.id.iv_homepage_plats_finance to "$web ${ConstantUtil.FINANCE}", R.id.tv_homepage_plats_finance to "$web ${ConstantUtil.FINANCE}",
            R.id.iv_homepage_plats_insurance to "$web ${ConstantUtil.INSURANCE}", R.id.tv_homepage_plats_insurance to "$web ${ConstantUtil.INSURANCE}",
            R.id.iv_homepage_plats_extension to "$web ${ConstantUtil.EXTENSION}", R.id.tv_homepage_plats_extension to "$web ${ConstantUtil.EXTENSION}",
            R.id.iv_homepage_join to "$web ${ConstantUtil.JOIN}")
        // Each click is expected to start one screen, in order, since opened takes one start per
        // call.
        for ((id, target) in targets) {
            home.findViewById<View>(id).performClick()
            val (screen, extras) = opened()
            assertEquals(target, if (screen == web) "$screen ${extras!!.getString("url")}" else screen)
        }
        // Once logged in, the same message icon opens the message box instead of the login screen
        // it opened above.
        TestBackend.login()
        home.findViewById<View>(R.id.iv_homepage_msg).performClick()
        assertEquals(MsgBoxActivity::class.java.name, opened().first)
    }

    @Test
    fun theCityPickerSetsTheCity() {
        val city = home.findViewById<TextView>(R.id.tv_homepage_city)
        city.performClick()
        ShadowLooper.idleMainLooper()
        // Picking the first item with no known location shows the failure toast instead of setting
        // a city.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        assertEquals("定位失败，请手动选择城市", ShadowToast.getTextOfLatestToast())

        // The city text is asserted right after posting with no idling, so the sticky location is
        // applied during the post itself.
        EventBus.getDefault().postSticky(TestBackend.located())
        assertEquals("上海", city.text)
        city.performClick()
        ShadowLooper.idleMainLooper()
        val picker = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        // With a location known, the picker's first item names the located city.
        assertEquals("当前定位：上海市", picker.items[0])
        picker.clickOnItem(picker.items.indexOf("杭州"))
        assertEquals("杭州", city.text)
    }

    @Test
    fun anArticleOpensTheArticleListAndAnArticleItsPage() {
        val ticker = home.findViewById<AdapterView<*>>(R.id.lv_homepage_articles)
        // Clicking a ticker row starts ArticleActivity, the article list, rather than a web page.
        ticker.performItemClick(ticker.getChildAt(1), 1, 1)
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(ArticleActivity::class.java.name, intent.component!!.className)

        // The new ArticleActivity is built from the intent the home page started, so it gets the
        // same extras.
        val list = Robolectric.buildActivity(ArticleActivity::class.java, intent).setup().get()
        val grid = list.findViewById<AdapterView<*>>(R.id.gv_article_list)
        // Rows appear only after the article reply has arrived.
        waitFor("the articles") { grid.childCount > 0 }
        assertEquals("汽车社区", list.findViewById<View>(R.id.article_header).texts().first())
        assertEquals(listOf("原厂品质延长保修，最长可延至6年", "多家保险公司比价，续保享优惠"),
            (0..1).map { grid.getChildAt(it).findViewById<TextView>(R.id.tv_article_hint).text.toString() })
        // The adapter's own id for row 1 is passed, as a real click on that row would pass it.
        grid.performItemClick(grid.getChildAt(1), 1, grid.adapter.getItemId(1))
        val page = shadowOf(list).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        // The second article opens its web page by articleId on BASEURL.
        assertEquals("${ConstantUtil.BASEURL}/activity?articleId=10", page.getBundleExtra("bundle")!!.getString("url"))
    }
}
