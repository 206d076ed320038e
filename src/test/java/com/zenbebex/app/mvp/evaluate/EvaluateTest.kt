/*
 * Robolectric tests of EvaluateActivity's three steps. A VIN typed on the first fragment brings up
 * car info. Car info, with model, city, first-registration month and mileage filled in, asks for a
 * valuation. The report's button sends a sell request. The helpers build on each other: start logs
 * in and submits the VIN, carInfo waits for the car-info fragment, and report fills every field
 * and waits for the report, so each test begins from the step it needs.
 */
package com.zenbebex.app.mvp.evaluate

import android.app.AlertDialog
import android.support.v4.app.DialogFragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.SeekBar
import android.widget.TextView
import com.zenbebex.app.R
import com.zenbebex.app.TestBackend
import com.zenbebex.app.http.bean.requestBean.SellCar
import com.zenbebex.app.shownFragments
import com.zenbebex.app.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** VIN look-up, car info and valuation, the report and the sell request. */
@RunWith(RobolectricTestRunner::class)
class EvaluateTest {
    /**
     * Seventeen characters; dropping one is enough to fail the length check.
     */
    private val vin = "LFV3A28K8K3000001"
    private lateinit var token: String
    private lateinit var activity: EvaluateActivity

    /**
     * Idles the main looper after each click, so work posted by the click has run before the next
     * check.
     */
    private fun click(id: Int) {
        activity.findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * The typed VIN can be replaced to test refusals; the login token is kept for backend checks.
     */
    private fun start(vinTyped: String = vin) {
        token = TestBackend.login()
        activity = Robolectric.buildActivity(EvaluateActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.iv_evaluate_input).setText(vinTyped)
        click(R.id.btn_evaluate_confirm)
    }

    private fun carInfo() {
        start()
        waitFor("car info") { activity.fragmentCarInfo.isVisible }
    }

    /**
     * Picks index 3 in the CityPicker dialog fragment, the entry the report later shows as 上海.
     */
    private fun pickCity() {
        click(R.id.city_content)
        val picker = activity.supportFragmentManager.findFragmentByTag("CityPicker") as DialogFragment
        shadowOf(picker.dialog as AlertDialog).clickOnItem(3)
    }

    /** Picks March 2020 on the month picker and confirms. */
    private fun pickMonth() {
        click(R.id.time_content)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The dialog's view is a row of two NumberPickers, year first and month second, and their
        // values are set directly.
        val wheels = shadowOf(dialog).view as LinearLayout
        (wheels.getChildAt(0) as NumberPicker).value = 2020
        (wheels.getChildAt(1) as NumberPicker).value = 3
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
    }

    /** The second model from the sheet, Shanghai, 4.6 (10 000 km), March 2020: the report. */
    private fun report() {
        carInfo()
        click(R.id.type_content)
        // The bottom-sheet list is measured and laid out by hand so that it creates view holders;
        // with no layout pass, findViewHolderForAdapterPosition returns null and the !! throws.
        val rows = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.bottom_sheet_recycler)
        rows.measure(0, 0)
        rows.layout(0, 0, 1000, 1000)
        rows.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        pickCity()
        pickMonth()
        // Mileage is typed in units of ten thousand km, so 4.6 is later sent as 46000.
        activity.findViewById<EditText>(R.id.mileage_input).setText("4.6")
        click(R.id.btn_evaluate_begin)
        waitFor("report") { activity.fragmentReport.isVisible }
    }

    /**
     * Parses a price field's text; a non-numeric text throws NumberFormatException.
     */
    private fun price(id: Int) = text(id).toDouble()

    /**
     * The model field starts at the first model known for this VIN.
     */
    @Test
    fun vinLookUpShowsCarInfoWithTheFirstModel() {
        carInfo()
        assertEquals("奥迪A4L 2019款 40 TFSI 时尚型", text(R.id.type_content))
    }

    /**
     * After a recreate on the car-info step, only EvaluateFragment, the VIN step, is shown, and
     * its header back finishes the activity.
     */
    @Test
    fun recreatedOnTheCarInfoKeepsWorking() {
        token = TestBackend.login()
        val controller = Robolectric.buildActivity(EvaluateActivity::class.java).setup()
        activity = controller.get()
        activity.findViewById<EditText>(R.id.iv_evaluate_input).setText(vin)
        click(R.id.btn_evaluate_confirm)
        waitFor("car info") { activity.fragmentCarInfo.isVisible }
        activity = controller.recreate().get()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(EvaluateFragment::class.java), activity.shownFragments())
        activity.fragment.view!!.findViewById<View>(R.id.iv_header_back).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun wrongLengthOrUnknownVinIsRefused() {
        // A 16-character VIN is refused with a toast. A well-formed VIN the backend does not know
        // gets the look-up error, and car info is never added.
        start(vin.drop(1))
        assertEquals("车辆识别号码输入有误", ShadowToast.getTextOfLatestToast())
        activity.findViewById<EditText>(R.id.iv_evaluate_input).setText("LFV3A28K8K3999999")
        click(R.id.btn_evaluate_confirm)
        waitFor("error") { ShadowToast.getTextOfLatestToast() == "查询车辆信息出错" }
        assertFalse(activity.fragmentCarInfo.isAdded)
    }

    @Test
    fun carInfoGetsTheValuation() {
        report()
        assertEquals("奥迪A4L 2019款 45 TFSI 运动型", text(R.id.tv_evaluate_name))
        assertEquals("上海", text(R.id.tv_evaluate_city))
        assertEquals("2020-03", text(R.id.tv_evaluate_time))
        assertEquals("4.6万公里", text(R.id.tv_evaluate_mileage))
        assertEquals("新车指导价：36.08万", text(R.id.tv_evaluate_price))
        // The sell price starts at the middle of the range: for example, 30.00 and 32.00 give
        // 31.00, compared within 0.005.
        val middle = (price(R.id.seekbar_evaluate_start_price) + price(R.id.seekbar_evaluate_end_price)) / 2
        assertEquals(middle, price(R.id.tv_evaluate_sell_price), 0.005)
    }

    /**
     * Fields are checked in the order city, mileage, first-registration month, so each message
     * shows only once the fields before it are filled.
     */
    @Test
    fun eachMissingCarInfoFieldHasItsMessage() {
        carInfo()
        click(R.id.btn_evaluate_begin)
        assertEquals("请选择所在城市", ShadowToast.getTextOfLatestToast())
        pickCity()
        click(R.id.btn_evaluate_begin)
        assertEquals("请输入公里数", ShadowToast.getTextOfLatestToast())
        activity.findViewById<EditText>(R.id.mileage_input).setText("3")
        click(R.id.btn_evaluate_begin)
        assertEquals("请选择首次上牌时间", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun tabsAndSliderChangeThePriceAndTheSellRequestClosesTheScreens() {
        report()
        val normal = price(R.id.seekbar_evaluate_start_price)
        // The excellent-condition tab raises the low end of the range above the normal one.
        click(R.id.tv_evaluate_status_excellent)
        assertTrue(price(R.id.seekbar_evaluate_start_price) > normal)
        // With the slider at 0 the sell price sits on the low end; reset brings it back to the
        // middle, which must not be zero.
        activity.findViewById<SeekBar>(R.id.seekbar_evaluate_price).progress = 0
        assertEquals(price(R.id.seekbar_evaluate_start_price), price(R.id.tv_evaluate_sell_price), 0.005)
        click(R.id.tv_evaluate_reset)
        val middle = (price(R.id.seekbar_evaluate_start_price) + price(R.id.seekbar_evaluate_end_price)) / 2
        assertEquals(middle, price(R.id.tv_evaluate_sell_price), 0.005)
        assertNotEquals(0.0, middle)

        val shown = price(R.id.tv_evaluate_sell_price)
        // The sell request finishes the activity. The backend's last sell car belongs to this user
        // and carries the VIN, model id 1002, mileage 4.6 × 10000 = 46000 and the shown price
        // times 10000, so a price of 25.5 would send 255000.
        click(R.id.btn_evaluate_guard)
        waitFor("sent") { activity.isFinishing }
        assertEquals("高价卖车信息提交成功", ShadowToast.getTextOfLatestToast())
        val sold = TestBackend.state.sellCars.last()
        assertEquals(TestBackend.state.account(token).info.id, sold.owner)
        val request = sold.row as SellCar
        assertEquals(vin, request.frameNo)
        assertEquals(1002, request.modeId)
        assertEquals(46000, request.mileage)
        assertEquals(shown * 10000, request.money.toDouble(), 0.005)
    }

    /**
     * Each step's header back goes one step back, from report to car info to VIN input, and the
     * last one finishes the activity.
     */
    @Test
    fun headerBackGoesBackStepByStep() {
        report()
        for (step in listOf(activity.fragmentReport, activity.fragmentCarInfo, activity.fragment)) {
            assertTrue(step.isVisible)
            step.view!!.findViewById<View>(R.id.iv_header_back).performClick()
            ShadowLooper.idleMainLooper()
        }
        assertTrue(activity.isFinishing)
    }
}
