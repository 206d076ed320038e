package com.zenbebex.app.mvp.newcar

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import com.zenbebex.app.R
import com.zenbebex.app.TestBackend
import com.zenbebex.app.column
import com.zenbebex.app.mvp.login.LoginActivity
import com.zenbebex.app.mvp.msgBox.MsgBoxActivity
import com.zenbebex.app.mvp.webview.JsUserInfo
import com.zenbebex.app.mvp.webview.WebViewActivity
import com.zenbebex.app.row
import com.zenbebex.app.tap
import com.zenbebex.app.util.ConstantUtil
import com.zenbebex.app.waitFor
import kotlinx.android.synthetic.main.fragment_new_car.*
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** The new-car list, opened as the home page does after the located fix. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class NewCarTest {
    private fun open(bundle: Bundle? = null): NewCarActivity {
        TestBackend.backend
        EventBus.getDefault().postSticky(TestBackend.located())
        return Robolectric.buildActivity(NewCarActivity::class.java, Intent().putExtra("bundle", bundle)).setup().get()
    }

    private fun NewCarActivity.titles() = rv_new_car_list.column(R.id.tv_new_car_title).map { it.substringBefore(" ") }

    private val all = listOf("奥迪A4L", "宝马3系", "大众朗逸", "丰田RAV4荣放")

    /** The located city's cars, narrowed by the drop-down menus; a chip or reset undoes a filter. */
    @Test
    fun browseAndFilter() {
        val screen = open()
        val root = screen.window.decorView
        waitFor("the located city's cars") { screen.titles() == all }
        assertEquals("上海", screen.tv_new_car_city.text.toString())
        assertEquals(listOf("首付 6.44 万", "首付 10.50 万", "首付 1.20 万", "首付 0 元"), screen.rv_new_car_list.column(R.id.tv_new_car_downpay))
        assertEquals("¥ 32.18 万", screen.rv_new_car_list.column(R.id.tv_new_car_price)[0])

        root.tap("品牌")
        root.tap("宝马")
        waitFor("宝马's car") { screen.titles() == listOf("宝马3系") }
        // Its two offers only, in a row that showed three.
        assertEquals(View.GONE, screen.rv_new_car_list.row(0).findViewById<View>(R.id.tv_new_car_act3).visibility)
        root.tap("首付")
        root.tap("1-2万")
        waitFor("no result") { screen.iv_new_car_no_result.visibility == View.VISIBLE }
        assertEquals(emptyList<String>(), screen.titles())
        root.tap("1-2万")
        waitFor("the down payment chip undone") { screen.titles() == listOf("宝马3系") }
        root.tap("重置")
        waitFor("all cars again") { screen.titles() == all }
        assertEquals(View.GONE, screen.group_new_car_selector.visibility)

        root.tap("默认排序")
        root.tap("车价最高")
        waitFor("dearest first") { screen.titles() == listOf("宝马3系", "奥迪A4L", "丰田RAV4荣放", "大众朗逸") }
        root.tap("车价")
        root.tap("10-15万")
        waitFor("10-15万") { screen.titles() == listOf("大众朗逸") }
    }

    /** A picked city replaces the located one (no cars there: "no result"). */
    @Test
    fun pickedCity() {
        val screen = open()
        waitFor("cars") { screen.titles() == all }
        screen.tv_new_car_city.performClick()
        waitFor("the city picker") { ShadowAlertDialog.getLatestAlertDialog() != null }
        val picker = ShadowAlertDialog.getLatestAlertDialog()
        shadowOf(picker).clickOnItem((0 until picker.listView.count).first { picker.listView.adapter.getItem(it) == "杭州" })
        waitFor("no result") { screen.iv_new_car_no_result.visibility == View.VISIBLE }
        assertEquals("杭州", screen.tv_new_car_city.text.toString())
        assertEquals(emptyList<String>(), screen.titles())
    }

    /** Text search from the keyboard or the search icon; empty text is refused; clear undoes it. */
    @Test
    fun search() {
        val screen = open()
        waitFor("cars") { screen.titles() == all }
        screen.iv_new_car_search_btn.performClick()
        assertEquals("搜索内容为空", ShadowToast.getTextOfLatestToast())
        screen.et_new_car_search.setText("朗逸")
        screen.et_new_car_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor("the match") { screen.titles() == listOf("大众朗逸") }
        screen.window.decorView.tap("清除")
        waitFor("all cars again") { screen.titles() == all }
        assertEquals("", screen.et_new_car_search.text.toString())
        screen.et_new_car_search.setText("宝马")
        screen.iv_new_car_search_btn.performClick()
        waitFor("the brand's car") { screen.titles() == listOf("宝马3系") }
    }

    /** A row opens the car's detail page. */
    @Test
    fun detail() {
        val screen = open()
        screen.window.decorView.tap("大众朗逸 2023款 1.5L 自动满逸版")
        val intent = shadowOf(screen).nextStartedActivity
        val bundle = intent.getBundleExtra("bundle")!!
        assertEquals("大众朗逸 2023款 1.5L 自动满逸版", bundle.getString("title"))
        val page = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        val web = shadowOf(page.findViewById<WebView>(R.id.webview_webview_content))
        assertEquals("${ConstantUtil.NEWCARDETAIL}/3", web.lastLoadedUrl)
        // The page's script gets the car's id.
        assertEquals("{\"isLogin\":0,\"fromApp\":1,\"carId\":3}", (web.getJavascriptInterface("userInfo") as JsUserInfo).getUserInfo())
    }

    /** The header: the message box when logged in, else the login screen; back closes. */
    @Test
    fun headerShortcuts() {
        val screen = open()
        screen.iv_new_car_msg.performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        TestBackend.login()
        screen.iv_new_car_msg.performClick()
        assertEquals(MsgBoxActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        screen.iv_new_car_back.performClick()
        assertTrue(screen.isFinishing)
    }

    /** The merchant tab's shortcut (service=true): the bound merchant's cars, asked with the token; refresh re-asks. */
    @Test
    fun merchantShortcut() {
        val phone = TestBackend.newPhone()
        TestBackend.login(phone)
        // What user/bindDept does: the user's merchant is the rental shop, which sells no new cars.
        val account = TestBackend.state.accounts.first { it.info.phone == phone }
        account.info.deptId = 3
        val screen = open(Bundle().apply { putBoolean("service", true) })
        waitFor("no result") { screen.iv_new_car_no_result.visibility == View.VISIBLE }
        account.info.deptId = 1
        screen.rv_new_car_list.refresh()
        waitFor("the new merchant's cars") { screen.titles() == all }
    }

    /** Turned (the activity made again): the restored list loads its cars again. */
    @Test
    fun recreated() {
        TestBackend.backend
        EventBus.getDefault().postSticky(TestBackend.located())
        val controller = Robolectric.buildActivity(NewCarActivity::class.java).setup().recreate()
        waitFor("cars") { controller.get().titles() == all }
    }
}
