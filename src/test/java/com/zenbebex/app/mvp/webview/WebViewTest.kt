/*
 * Tests WebViewActivity built by open from a bundle of url, route and car id 3: the page loads the
 * url, its WebView exposes the user's JSON to the page script through the "userInfo" and
 * "JsInterface" objects, and onNotLogin starts login for a result. That result shows a toast and,
 * on success, reloads the page. Two shadows replace platform and SDK calls so tests can read them
 * back: WebDebugging records each remote-debugging setting and WeChatRequests keeps each request
 * sent to WeChat.
 */
package com.zenbebex.app.mvp.webview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import com.orhanobut.hawk.Hawk
import com.zenbebex.app.R
import com.zenbebex.app.TestBackend
import com.zenbebex.app.http.bean.UserInfo
import com.zenbebex.app.mvp.login.LoginActivity
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import java.lang.reflect.Proxy
import org.robolectric.shadows.ShadowToast

/** A web page with its route, the JS bridge to the user and login, and sharing. */
@RunWith(RobolectricTestRunner::class)
class WebViewTest {
    /**
     * Built from the backend's base, so the loaded url can be compared with the one passed in.
     */
    private val url = "${TestBackend.backend.base}/car-detail/3"

    private fun open(route: WebViewRoute, url: String = this.url): WebViewActivity {
        // Every page gets carId 3, which then appears as "carId":3 in the user JSON.
        val bundle = Bundle().apply { putString("url", url); putInt("route", route.route); putInt("carId", 3) }
        val intent = Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java).putExtra("bundle", bundle)
        return Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
    }

    private fun WebViewActivity.web() = shadowOf(findViewById<WebView>(R.id.webview_webview_content))

    /**
     * The object the page registers under the name "JsInterface", cast so its methods can be
     * called directly.
     */
    private fun WebViewActivity.bridge() = web().getJavascriptInterface("JsInterface") as JsInterface

    @Test
    fun aPageLoadsAndBackClosesIt() {
        val page = open(WebViewRoute.DEFAULT)
        assertEquals(url, page.web().lastLoadedUrl)
        page.findViewById<View>(R.id.iv_web_view_back).performClick()
        assertTrue(page.isFinishing)
    }

    @Test
    fun aRecreatedPageLoadsAndBackClosesIt() {
        val page = Robolectric.buildActivity(WebViewActivity::class.java, open(WebViewRoute.DEFAULT).intent).setup().recreate().get()
        assertEquals(url, page.web().lastLoadedUrl)
        page.findViewById<View>(R.id.iv_web_view_back).performClick()
        assertTrue(page.isFinishing)
    }

    @Test
    fun carPagesGiveTheLoggedInUserToTheirScript() {
        val token = TestBackend.login()
        // Compared as an exact string, so the key order isLogin, userId, userToken, fromApp, carId
        // is part of what is checked.
        val user = "{\"isLogin\":1,\"userId\":${Hawk.get<UserInfo>("user_info").id},\"userToken\":\"$token\",\"fromApp\":1,\"carId\":3}"
        // Each car route gives the same JSON through both script objects.
        for (route in listOf(WebViewRoute.NEWCAR, WebViewRoute.RENTCAR, WebViewRoute.USEDCAR)) {
            val page = open(route)
            assertEquals(url, page.web().lastLoadedUrl)
            assertEquals(user, (page.web().getJavascriptInterface("userInfo") as JsUserInfo).getUserInfo())
            assertEquals(user, page.bridge().getUserInfo())
        }
    }

    @Test
    fun aLoggedOutUserIsSentToLoginAndTheScriptThenGetsTheUser() {
        val page = open(WebViewRoute.RENTCAR)
        // Logged out, the JSON drops userId and userToken and sets isLogin to 0.
        assertEquals("{\"isLogin\":0,\"fromApp\":1,\"carId\":3}", page.bridge().getUserInfo())
        page.bridge().onNotLogin()
        assertEquals("未登录", ShadowToast.getTextOfLatestToast())
        val cancelled = shadowOf(page).nextStartedActivityForResult.intent
        assertEquals(LoginActivity::class.java.name, cancelled.component!!.className)
        // A cancelled login only shows its toast; the reload count is still 1 after both results,
        // so only the successful login reloads the page.
        shadowOf(page).receiveResult(cancelled, Activity.RESULT_CANCELED, Intent().putExtra("login", false))
        assertEquals("登录被取消", ShadowToast.getTextOfLatestToast())

        page.bridge().onNotLogin()
        val login = shadowOf(page).nextStartedActivityForResult.intent
        val token = TestBackend.login()
        shadowOf(page).receiveResult(login, Activity.RESULT_OK, Intent().putExtra("login", true))
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast())
        assertEquals(1, page.web().reloadInvocations)
        assertTrue(page.bridge().getUserInfo()!!.contains("\"isLogin\":1,\"userId\":${Hawk.get<UserInfo>("user_info").id},\"userToken\":\"$token\""))
    }

    @Test
    @Config(shadows = [WebDebugging::class])
    fun remoteDebuggingStaysOffInABuildNotDebuggable() {
        // calls is a static list shared by every test that uses the shadow, so it is emptied
        // first.
        WebDebugging.calls.clear()
        open(WebViewRoute.DEFAULT)
        // Opening one page sets remote debugging twice, both times to false.
        assertEquals(listOf(false, false), WebDebugging.calls)
    }

    /** WeChat isn't installed here: the requests the page sends it are kept instead (WeChatRequests). */
    @Test
    @Config(shadows = [WeChatRequests::class], instrumentedPackages = ["com.tencent.mm.opensdk.openapi"])
    fun sharingToAFriendOrMomentsSendsARequestToWeChat() {
        TestBackend.login()
        val article = "${TestBackend.backend.base}/activity?articleId=11"
        val page = open(WebViewRoute.DEFAULT, article)
        page.findViewById<View>(R.id.iv_web_view_share).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        // Searches the share sheet's view tree for views showing the given text.
        fun shows(text: String) = ArrayList<View>().also { sheet.window!!.decorView.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty()
        assertTrue(shows("微信好友") && shows("朋友圈"))
        sheet.findViewById<View>(R.id.ll_share_webchat).performClick()
        sheet.findViewById<View>(R.id.ll_share_moment).performClick()
        // The friend's link carries the user's invite code after the page's own query.
        val code = Hawk.get<UserInfo>("user_info").inviteCode
        // Requests are kept in click order: the friend first, then moments, whose link stays the
        // bare article url.
        assertEquals(listOf(SendMessageToWX.Req.WXSceneSession to "$article&code=$code", SendMessageToWX.Req.WXSceneTimeline to article),
            WeChatRequests.sent.map { it.scene to (it.message.mediaObject as WXWebpageObject).webpageUrl })
    }
}

/** Stands in for the WeChat SDK's factory in a test: its API keeps each request it is sent. */
@Implements(WXAPIFactory::class)
class WeChatRequests {
    companion object {
        val sent = mutableListOf<SendMessageToWX.Req>()

        /**
         * JvmStatic makes createWXAPI a static method on WeChatRequests, the form Robolectric
         * calls in place of the factory's static method.
         */
        @JvmStatic
        @Implementation
        fun createWXAPI(context: Context, appId: String): IWXAPI =
            Proxy.newProxyInstance(IWXAPI::class.java.classLoader, arrayOf(IWXAPI::class.java)) { _, method, args ->
                if (method.name == "sendReq") sent += args[0] as SendMessageToWX.Req
                if (method.returnType == java.lang.Boolean.TYPE) true else null
            } as IWXAPI
    }
}
