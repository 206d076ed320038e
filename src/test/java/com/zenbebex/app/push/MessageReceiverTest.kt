/*
 * Drives the push receiver with two FEEDBACK broadcasts for one message, "showed" then "clicked".
 * After the first, MsgBoxActivity's first row and Hawk's "msg" list must show the message. After
 * the second, that message must be opened and HomeActivity must start WebViewActivity with the url
 * from customContent. The order matters, because the click is checked against the message that the
 * show stored.
 */
package com.zenbebex.app.push

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.orhanobut.hawk.Hawk
import com.zenbebex.app.R
import com.zenbebex.app.TestBackend
import com.zenbebex.app.mvp.home.HomeActivity
import com.zenbebex.app.mvp.msgBox.Msg
import com.zenbebex.app.mvp.msgBox.MsgBoxActivity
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

/** XG push reports a notification shown, then tapped (the extras its stand-in reads). */
@RunWith(RobolectricTestRunner::class)
class MessageReceiverTest {
    private val app = RuntimeEnvironment.getApplication()
    private val url = "${TestBackend.backend.base}/activity?articleId=13"

    /**
     * The explicit package limits the broadcast to this app's receivers. Idling the main looper
     * runs the delivery, and anything it posts, before the caller asserts.
     */
    private fun feedback(kind: String) = app.sendBroadcast(Intent("com.tencent.android.tpush.action.FEEDBACK")
        .setPackage(app.packageName).putExtra("feedback", kind).putExtra("msgId", 77L).putExtra("title", "会员卡优惠")
        .putExtra("content", "黄金洗车卡立减50元").putExtra("customContent", "{\"type\":3,\"url\":\"$url\"}"))
        .also { ShadowLooper.idleMainLooper() }

    @Test
    fun aShownPushIsStoredAsAMessageAndATappedOneOpensItsPage() {
        feedback("showed")
        val box = Robolectric.buildActivity(MsgBoxActivity::class.java).setup().get()
        val row = box.findViewById<android.view.ViewGroup>(R.id.xrv_msg_box_content).rows()[0]
        assertEquals("会员卡优惠", row.findViewById<TextView>(R.id.tv_msg_box_title).text)
        assertEquals("黄金洗车卡立减50元", row.findViewById<TextView>(R.id.tv_msg_box_content).text)
        // The message arrived during the test, so its time label is expected to read 今天.
        assertEquals("今天", row.findViewById<TextView>(R.id.tv_msg_box_time).text)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.iv_msg_box_red_dot).visibility)
        // single() also fails if the shown push was stored more than once.
        val msg = Hawk.get<List<Msg>>("msg").single()
        assertEquals(3 to url, msg.type to msg.url)

        feedback("clicked")
        // This is still single(), so the click must update the stored message rather than add a
        // second one.
        assertTrue(Hawk.get<List<Msg>>("msg").single().isOpened)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // This is the first activity that HomeActivity started while it was being set up.
        val page = shadowOf(home).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        assertEquals(url, page.getBundleExtra("bundle")!!.getString("url"))
    }
}
