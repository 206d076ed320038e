package com.zenbebex.app.mvp.rent

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import com.zenbebex.app.R
import com.zenbebex.app.TestBackend
import com.zenbebex.app.column
import com.zenbebex.app.idle
import com.zenbebex.app.mvp.webview.WebViewRoute
import com.zenbebex.app.row
import com.zenbebex.app.tap
import com.zenbebex.app.toast
import com.zenbebex.app.util.ConstantUtil
import com.zenbebex.app.waitFor
import kotlinx.android.synthetic.main.fragment_car_list.*
import kotlinx.android.synthetic.main.fragment_rent.*
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** The rental screens: the times, then the car list of the located place. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class RentTest {
    private fun open(bundle: Bundle? = null): RentActivity {
        TestBackend.backend
        val screen = Robolectric.buildActivity(RentActivity::class.java, Intent().putExtra("bundle", bundle)).setup().get()
        // The fix RentActivity posts once AMap answers.
        EventBus.getDefault().postSticky(TestBackend.located())
        return screen
    }

    private fun at(days: Int, hour: Int, minute: Int) =
        Calendar.getInstance().apply { add(Calendar.DATE, days); set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, minute) }

    private fun format(pattern: String, calendar: Calendar) = SimpleDateFormat(pattern, Locale.CHINA).format(calendar.time)

    private fun pickers(view: View): List<NumberPicker> = when (view) {
        is NumberPicker -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { pickers(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Turns the open date picker to c and confirms, as the user does. */
    private fun pick(c: Calendar) {
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val fields = listOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE)
        pickers(dialog.window!!.decorView).forEachIndexed { i, picker ->
            picker.value = c.get(fields[i]) + if (fields[i] == Calendar.MONTH) 1 else 0
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun RentActivity.titles() = rv_rent_car_list.column(R.id.tv_rent_car_title).map { it.substringBefore(" ") }

    private val all = listOf("丰田凯美瑞", "本田CR-V", "大众途安L", "大众桑塔纳")

    /** Pick-up and return through the date picker and the day count between them; the same day counts 0. */
    @Test
    fun rentalPeriod() {
        val screen = open()
        assertEquals("黄浦区 — 人民广场", screen.tv_rent_location.text.toString())
        assertEquals("1 天", screen.tv_rent_period.text.toString())
        assertEquals(format("MM月dd日", at(1, 12, 0)), screen.tv_rent_back_car_date.text.toString())
        assertEquals(format("EEEE 12:00 ", at(1, 12, 0)), screen.tv_rent_back_car_time.text.toString())

        screen.tv_rent_back_car_date.performClick()
        pick(at(0, 23, 59))
        assertEquals("今天 23:59 ", screen.tv_rent_back_car_time.text.toString())
        assertEquals("0 天", screen.tv_rent_period.text.toString())
        screen.tv_rent_back_car_time.performClick()
        pick(at(3, 10, 0))
        assertEquals("3 天", screen.tv_rent_period.text.toString())
        screen.tv_rent_get_car.performClick()
        pick(at(1, 9, 30))
        assertEquals(format("MM月dd日", at(1, 9, 30)), screen.tv_rent_get_car_date.text.toString())
        assertEquals(format("EEEE 09:30 ", at(1, 9, 30)), screen.tv_rent_get_car_time.text.toString())
        assertEquals("2 天", screen.tv_rent_period.text.toString())

        screen.window.decorView.tap("去选车")
        waitFor("the car list's header") { screen.tv_car_list_interval?.text?.toString() == "──2天──" }
        assertEquals("还车：${format("MM-dd  10:00", at(3, 10, 0))}", screen.tv_car_list_end.text.toString())
        waitFor("its cars, before the next test") { screen.titles().isNotEmpty() }
    }

    /** The rental cars near the located place, through the price, type and brand menus; a car's page. */
    @Test
    fun carList() {
        val screen = open()
        val root = screen.window.decorView
        root.tap("去选车")
        waitFor("cars by distance") { screen.titles() == all }
        assertEquals("人民广场", screen.tv_car_list_location.text.toString())
        assertEquals(listOf("¥ 180 /日均", "¥ 260 /日均", "¥ 320 /日均", "¥ 99 /日均"), screen.rv_rent_car_list.column(R.id.tv_rent_car_price))

        root.tap("价格")
        root.tap("0-100元")
        waitFor("0-100元") { screen.titles() == listOf("大众桑塔纳") }
        // Its one offer only, in a row that showed two.
        assertEquals(View.GONE, screen.rv_rent_car_list.row(0).findViewById<View>(R.id.tv_rent_car_act2).visibility)
        root.tap("0-100元")
        waitFor("the price chip undone") { screen.titles() == all }
        root.tap("类型")
        listOf("SUV", "自动", "5座", "确定").forEach { root.tap(it) }
        waitFor("a 5-seat automatic SUV") { screen.titles() == listOf("本田CR-V") }
        root.tap("重置")
        waitFor("all cars again") { screen.titles() == all }
        root.tap("品牌")
        // The first brand by initial filters too: no Audi is rented out here.
        root.tap("奥迪")
        waitFor("no Audi") { screen.titles().isEmpty() }
        root.tap("品牌")
        root.tap("丰田")
        waitFor("丰田's car") { screen.titles() == listOf("丰田凯美瑞") }

        root.tap("丰田凯美瑞 2.0L 自动")
        val bundle = shadowOf(screen).nextStartedActivity.getBundleExtra("bundle")!!
        assertEquals("${ConstantUtil.RENTCARDETAIL}/8", bundle.getString("url"))
        assertEquals(listOf(WebViewRoute.RENTCAR.route, 8), listOf(bundle.getInt("route"), bundle.getInt("carId")))
        screen.iv_car_list_back.performClick()
        waitFor("the times again") { screen.btn_rent_goto_car_list.isShown }
    }

    /** The merchant tab's shortcut (service=true): the bound rental shop's cars only. */
    @Test
    fun merchantShortcut() {
        val phone = TestBackend.newPhone()
        TestBackend.login(phone)
        // What user/bindDept does: the user's merchant is the rental shop with three of the four cars.
        TestBackend.state.accounts.first { it.info.phone == phone }.info.deptId = 3
        val screen = open(Bundle().apply { putBoolean("service", true) })
        screen.window.decorView.tap("去选车")
        waitFor("the shop's cars") { screen.titles() == all.take(3) }
    }

    /** Back from another screen (stopped, then started again): a new fix still shows on both screens. */
    @Test
    fun locationAfterRestart() {
        TestBackend.backend
        val controller = Robolectric.buildActivity(RentActivity::class.java).setup()
        val screen = controller.get()
        screen.window.decorView.tap("去选车")
        waitFor("cars") { screen.titles() == all }
        controller.pause().stop().restart().start().resume()
        EventBus.getDefault().postSticky(TestBackend.located().apply { poiName = "静安寺" })
        assertEquals("静安寺", screen.tv_car_list_location.text.toString())
        assertEquals("黄浦区 — 静安寺", screen.tv_rent_location.text.toString())
    }

    /** Back from the car list before its cars arrive, then to it again: its cars, and no error. */
    @Test
    fun backBeforeCars() {
        val screen = open()
        screen.window.decorView.tap("去选车")
        idle()
        screen.iv_car_list_back.performClick()
        screen.window.decorView.tap("去选车")
        waitFor("cars") { screen.titles() == all }
        assertEquals(null, toast())
    }

    /** Turned on the car list (the activity made again): the times, then the cars again. */
    @Test
    fun recreated() {
        TestBackend.backend
        val controller = Robolectric.buildActivity(RentActivity::class.java).setup()
        controller.get().window.decorView.tap("去选车")
        waitFor("cars") { controller.get().titles() == all }
        val screen = controller.recreate().get()
        screen.window.decorView.tap("去选车")
        waitFor("cars again") { screen.titles() == all }
    }
}
