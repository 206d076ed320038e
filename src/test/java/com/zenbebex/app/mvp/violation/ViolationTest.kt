/*
 * Tests ViolationActivity's two fragments: the query form (fragment) checks plate, VIN and engine
 * number in that order, and on a match the detail fragment (fragmentDetail) lists the records
 * under the plate. start logs in and builds the activity before each test, and inquire clicks the
 * query button and returns the latest toast. Back on the detail returns to the form, and back on
 * the form finishes the activity.
 */
package com.zenbebex.app.mvp.violation

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.zenbebex.app.R
import com.zenbebex.app.TestBackend
import com.zenbebex.app.customerView.HeaderView
import com.zenbebex.app.row
import com.zenbebex.app.shownFragments
import com.zenbebex.app.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** Violations by plate, VIN and engine number, the list of records and back. */
@RunWith(RobolectricTestRunner::class)
class ViolationTest {
    /**
     * Set in start before every test; recreatedOnTheRecordsKeepsWorking points it at the activity
     * it builds itself.
     */
    private lateinit var activity: ViolationActivity

    @Before
    fun start() {
        TestBackend.login()
        activity = Robolectric.buildActivity(ViolationActivity::class.java).setup().get()
    }

    private fun type(id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    /**
     * Returns the latest toast shown so far, so if this click shows none it returns an earlier
     * toast, or null if there never was one.
     */
    private fun inquire(): String? {
        activity.findViewById<View>(R.id.btn_violation_inquire).performClick()
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun queryListsTheRecordsTitledWithThePlateAndBackReturns() {
        type(R.id.car_NO_content, "沪A12345")
        type(R.id.car_VIN_content, "LFV3A28K8K3000001")
        type(R.id.car_engine_content, "DKW123456")
        inquire()
        val detail = activity.fragmentDetail
        waitFor("records") { detail.isVisible }
        val header = detail.view!!.findViewById<HeaderView>(R.id.headView_violation_detail)
        assertEquals("沪A12345", header.title)
        val rows = detail.view!!.findViewById<XRecyclerView>(R.id.rv_violation_detail)
        // Measured and laid out so the list has child views for row(0) to read.
        rows.measure(0, 0)
        rows.layout(0, 0, 1000, 2000)
        assertEquals(2, rows.adapter!!.itemCount)
        val first = rows.row(0)
        assertEquals("1039", first.findViewById<TextView>(R.id.ID_content).text.toString())
        assertEquals("延安高架路近江苏路", first.findViewById<TextView>(R.id.location_content).text.toString())
        assertEquals("3分", first.findViewById<TextView>(R.id.score_content).text.toString())
        assertEquals("200元", first.findViewById<TextView>(R.id.money_content).text.toString())

        header.findViewById<View>(R.id.iv_header_back).performClick()
        // Runs the queued back transaction before the fragments are checked.
        ShadowLooper.idleMainLooper()
        assertTrue(activity.fragment.isVisible)
        assertFalse(detail.isAdded)
        activity.fragment.view!!.findViewById<View>(R.id.iv_header_back).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun recreatedOnTheRecordsKeepsWorking() {
        // Builds a second activity so the test holds its controller and can recreate it.
        val controller = Robolectric.buildActivity(ViolationActivity::class.java).setup()
        activity = controller.get()
        type(R.id.car_NO_content, "沪A12345")
        type(R.id.car_VIN_content, "LFV3A28K8K3000001")
        type(R.id.car_engine_content, "DKW123456")
        inquire()
        waitFor("records") { activity.fragmentDetail.isVisible }
        activity = controller.recreate().get()
        ShadowLooper.idleMainLooper()
        // After recreation only the form fragment is shown, yet the detail presenter still holds
        // the two records.
        assertEquals(listOf(ViolationFragment::class.java), activity.shownFragments())
        assertEquals(2, activity.fragmentDetail.presenter.adapter!!.itemCount)
    }

    @Test
    fun eachFieldIsCheckedAndAMismatchFails() {
        type(R.id.car_NO_content, "京AABCD1")
        assertEquals("请输入正确车牌号", inquire())
        type(R.id.car_NO_content, "沪A12345")
        type(R.id.car_VIN_content, "LFV3A28K8K300000")
        assertEquals("请输入正确的车架号", inquire())
        type(R.id.car_VIN_content, "LFV3A28K8K3000001")
        assertEquals("请输入发动机号", inquire())
        // An engine number the backend doesn't match ends in the failure toast and no detail
        // fragment.
        type(R.id.car_engine_content, "DKW000000")
        inquire()
        waitFor("failure") { ShadowToast.getTextOfLatestToast() == "违章信息查询失败" }
        assertFalse(activity.fragmentDetail.isAdded)
    }
}
