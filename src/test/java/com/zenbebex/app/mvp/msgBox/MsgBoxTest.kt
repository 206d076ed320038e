/*
 * Robolectric tests of MsgBoxActivity, which lists the messages stored in Hawk under "msg". The
 * first test checks the newest-first order, the day labels and the red dot for unopened messages.
 * It then checks that a tap marks a message opened in storage and starts WebViewActivity with its
 * link, and that a pull-down reload picks up messages stored since. The other tests cover a
 * recreated box and an empty box whose refresh ends after the box is destroyed.
 */
package com.zenbebex.app.mvp.msgBox

import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.orhanobut.hawk.Hawk
import com.zenbebex.app.R
import com.zenbebex.app.TestBackend
import com.zenbebex.app.mvp.webview.WebViewActivity
import com.zenbebex.app.rows
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** The message box; the dates follow the day rule (today, yesterday, older). */
@RunWith(RobolectricTestRunner::class)
class MsgBoxTest {
    /**
     * The backend's base URL, used to build the messages' links.
     */
    private val base = TestBackend.backend.base
    /**
     * now is fixed once per test instance, so "today" and the older dates agree within a test.
     */
    private val now = Calendar.getInstance(Locale.CHINA)
    /**
     * Works on a clone, so add() never moves now itself.
     */
    private fun daysAgo(days: Int) = (now.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, -days) }

    @Test
    fun messagesShowNewestFirstAndATapMarksOneReadAndOpensItsPage() {
        // From the dots asserted below, the one message flagged true shows no red dot, so that
        // flag marks a message already opened.
        Hawk.put("msg", arrayListOf(
            Msg(1, 3, "试驾活动", "到店试驾送洗车", daysAgo(3), true, "$base/activity?articleId=12"),
            Msg(2, 2, "新车上市", "新款朗逸到店", daysAgo(1), false, "$base/car-detail/3"),
            Msg(3, 1, "系统通知", "会员卡优惠", now, false, "$base/activity?articleId=13")))
        val box = Robolectric.buildActivity(MsgBoxActivity::class.java).setup().get()
        val list = box.findViewById<RecyclerView>(R.id.xrv_msg_box_content)
        fun column(id: Int) = list.rows().map { it.findViewById<TextView>(id).text.toString() }
        fun dots() = list.rows().map { it.findViewById<View>(R.id.iv_msg_box_red_dot).visibility }
        assertEquals(listOf("系统通知", "新车上市", "试驾活动"), column(R.id.tv_msg_box_title))
        // Anything older than yesterday is shown as yy/MM/dd.
        assertEquals(listOf("今天", "昨天", SimpleDateFormat("yy/MM/dd", Locale.CHINA).format(daysAgo(3).time)), column(R.id.tv_msg_box_time))
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.INVISIBLE), dots())

        // Row 1 is 新车上市, the unopened message from yesterday.
        list.rows()[1].performClick()
        val page = shadowOf(box).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        assertEquals("$base/car-detail/3", page.getBundleExtra("bundle")!!.getString("url"))
        // Idling lets the list redraw, so its dot disappears.
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE, View.INVISIBLE), dots())
        // The opened flag is also written back to the stored list, not just to the row.
        assertTrue(Hawk.get<List<Msg>>("msg").single { it.id == 2L }.isOpened)

        // A newer message is added to storage behind the open box, so only a reload can show it.
        Hawk.put("msg", Hawk.get<List<Msg>>("msg") + Msg(4, 1, "洗车提醒", "您的洗车卡即将到期", now, false))
        val time = SystemClock.uptimeMillis()
        // A down at y=10 and an up at y=400 make a downward drag on the list, which it takes as a
        // pull-down; the reload shows the new message first.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 10f, 400f, 0))
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("洗车提醒", "系统通知", "新车上市", "试驾活动"), column(R.id.tv_msg_box_title))
    }

    @Test
    fun aRecreatedBoxShowsItsMessages() {
        Hawk.put("msg", arrayListOf(Msg(1, 1, "系统通知", "会员卡优惠", now, false)))
        // recreate() after setup checks that the new instance loads the stored message again.
        val box = Robolectric.buildActivity(MsgBoxActivity::class.java).setup().recreate().get()
        assertEquals(1, box.findViewById<XRecyclerView>(R.id.xrv_msg_box_content).rows().size)
    }

    @Test
    fun anEmptyBoxOpensAndItsRefreshEndsQuietlyAfterTheBoxCloses() {
        val box = Robolectric.buildActivity(MsgBoxActivity::class.java).setup()
        val list = box.get().findViewById<XRecyclerView>(R.id.xrv_msg_box_content)
        assertEquals(0, list.rows().size)
        // The refresh is started and the box is destroyed before it can end.
        list.refresh()
        box.pause().stop().destroy()
        // Waits past the refresh's end, then idles so its callback runs on a box that is already
        // destroyed.
        Thread.sleep(1100) // the refresh ends a second later
        ShadowLooper.idleMainLooper()
        Thread.sleep(200)
        // CrashHandler writes a report for each uncaught exception.
        assertEquals(null, File(RuntimeEnvironment.getApplication().filesDir, "crash").list()?.toList())
    }
}
