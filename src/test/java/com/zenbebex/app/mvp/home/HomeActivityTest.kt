/*
 * Drives HomeActivity under Robolectric against TestBackend. It checks the start-up dialogs, the
 * permission request, the push token upload, tab switching with back handling, and the opening of
 * a page stored under "push_url". Every test builds the activity through start, which first sets
 * whether the package manager lets the app request installs. With installs off the unknown-sources
 * dialog comes first; with them on the update check runs. Robolectric carries that setting into
 * later test classes, so installsOff resets it after each test. Dialogs are read back through
 * Robolectric's latest-dialog shadows, and server replies are awaited with waitFor.
 */
package com.zenbebex.app.mvp.home

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.widget.TextView
import com.orhanobut.hawk.Hawk
import com.tencent.android.tpush.XGPushConfig
import com.zenbebex.app.R
import com.zenbebex.app.TestBackend
import com.zenbebex.app.mvp.webview.WebViewActivity
import com.zenbebex.app.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The home shell's start-up, its bottom tabs, back, and a pushed page. */
@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    /**
     * The application Robolectric creates for each test; the tests change install and rationale
     * settings on its package manager shadow.
     */
    private val app = RuntimeEnvironment.getApplication()

    /** Robolectric keeps this package-manager setting for the next test classes; put it back. */
    @After
    fun installsOff() = shadowOf(app.packageManager).setCanRequestPackageInstalls(false)

    /** With installs allowed the shell checks for an update; a test that allows them waits for its prompt, so none shows in the next test. */
    private fun start(installs: Boolean = false): ActivityController<HomeActivity> {
        // This property is read only for what that access sets up in TestBackend, and it is read
        // before the activity sends its first requests.
        TestBackend.backend
        shadowOf(app.packageManager).setCanRequestPackageInstalls(installs)
        // setup() runs create, start, postCreate, resume and visible, so the start-up checks have
        // already run when the controller returns.
        return Robolectric.buildActivity(HomeActivity::class.java).setup()
    }

    /**
     * Stays null until an AlertDialog has been shown; the tests poll it to see whether the update
     * prompt has appeared.
     */
    private fun update() = ShadowAlertDialog.getLatestAlertDialog()

    @Test
    fun startAsksForUnknownSourcesThenOffersTheNewerVersionAndAsksForPermissions() {
        // Installs are off here, so the first dialog is the request to allow unknown sources
        // rather than the update prompt.
        val home = start().get()
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("人车人更新功能需要打开未知来源权限，请去设置中开启权限", ask.findViewById<TextView>(android.R.id.message)!!.text)
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Lets the work posted by the click run, so the settings screen has been started before it
        // is looked up.
        ShadowLooper.idleMainLooper()
        val settings = shadowOf(home).nextStartedActivityForResult.intent
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.action)
        assertEquals("package:${app.packageName}", settings.dataString)

        // Installs are allowed before the settings result comes back, so the activity's check on
        // that result passes and moves on to the update check.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        shadowOf(home).receiveResult(settings, Activity.RESULT_OK, null)
        // The update check answers asynchronously from TestBackend, so the prompt is polled for
        // instead of read at once.
        waitFor("update prompt") { update() != null }
        assertEquals("发现新版本 1.1.0", shadowOf(update()).title)
        assertEquals("1. 新增洗车会员卡\n2. 优化租车列表", shadowOf(update()).message)
        // The list is compared in order, so reordering the activity's permission request breaks
        // this assertion.
        assertEquals(listOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.CAMERA"),
            shadowOf(home).lastRequestedPermission.requestedPermissions.toList())
    }

    /** The version rule: a server version equal to the installed one ("1.1" = "1.1.0") is no update. */
    @Test
    fun aVersionNotNewerThanTheAppIsNotOffered() {
        // Sets the installed version name through the shadow's mutable package info, to a value
        // the version rule treats as equal to the server's.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.1"
        start(installs = true)
        // Passes only if waitFor gives up after two seconds with no dialog and throws; runCatching
        // turns that throw into a failed Result.
        assertTrue(runCatching { waitFor(timeoutMs = 2000) { update() != null } }.isFailure)
    }

    @Test
    fun deniedPermissionsAreRegretted() {
        // With installs allowed no unknown-sources dialog comes first, so the last permission
        // request is the start-up one.
        val home = start(installs = true).get()
        val request = shadowOf(home).lastRequestedPermission
        // The first permission is marked as one whose rationale should show, and then every
        // permission is reported denied.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(request.requestedPermissions[0], true)
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        assertEquals("非常遗憾，您拒绝了权限申请", ShadowToast.getTextOfLatestToast())
        // The update check still runs after the denial, and waiting for its prompt keeps it from
        // showing in a later test.
        waitFor("update prompt") { update() != null }
    }

    @Test
    fun aLoggedInUsersPushTokenReachesTheServer() {
        // The login happens before start, so the shell starts with a logged-in user whose token it
        // can send.
        val token = TestBackend.login()
        start()
        val device = XGPushConfig.getToken(app)
        // The token the push SDK reports is also stored under "xg_token" in Hawk.
        assertEquals(device, Hawk.get<String>("xg_token"))
        // The upload is asynchronous, so the server-side account is polled until its xgToken
        // matches.
        waitFor("the token saved") { TestBackend.state.account(token).xgToken == device }
    }

    @Test
    fun tabsSwitchAndBackReturnsHomeThenAsksForASecondPress() {
        val home = start().get()
        // single throws unless exactly one fragment is visible, so each check also proves that the
        // tabs hide the previous fragment.
        fun shown() = home.supportFragmentManager.fragments.single { it.isVisible }.javaClass
        fun colour(id: Int) = home.findViewById<TextView>(id).currentTextColor
        // The resolved primary colour is the text colour of a selected tab's label.
        val selected = ContextCompat.getColor(home, R.color.colorPrimary)

        home.findViewById<TextView>(R.id.tv_home_tabs_service).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(MyServiceFragment::class.java, shown())
        assertEquals(selected, colour(R.id.tv_home_tabs_service))
        // The wash tab is reached through its icon rather than a label.
        home.findViewById<android.view.View>(R.id.iv_home_tabs_wash).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(WashFragment::class.java, shown())
        // Leaving the service tab takes its label off the selected colour.
        assertFalse(colour(R.id.tv_home_tabs_service) == selected)
        home.findViewById<TextView>(R.id.tv_home_tabs_mine).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(MineFragment::class.java, shown())
        assertEquals(selected, colour(R.id.tv_home_tabs_mine))
        home.findViewById<android.view.View>(R.id.iv_home_tabs_homepage).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(HomePageFragment::class.java, shown())

        // From a tab other than the home page, the first back press returns to the home page tab
        // instead of leaving.
        home.findViewById<TextView>(R.id.tv_home_tabs_mine).performClick()
        home.onBackPressed()
        ShadowLooper.idleMainLooper()
        assertEquals(HomePageFragment::class.java, shown())
        // On the home page tab, back shows a toast asking for a second press rather than
        // finishing.
        home.onBackPressed()
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aPushedPageOpensOnStartAndOnANewIntent() {
        // A stored push_url is opened in WebViewActivity when the shell starts and is then removed
        // from Hawk, so it opens only once.
        Hawk.put("push_url", "${TestBackend.backend.base}/activity?articleId=12")
        val controller = start()
        val opened = shadowOf(controller.get()).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, opened.component!!.className)
        assertEquals("${TestBackend.backend.base}/activity?articleId=12", opened.getBundleExtra("bundle")!!.getString("url"))
        assertFalse(Hawk.contains("push_url"))

        Hawk.put("push_url", "${TestBackend.backend.base}/activity?articleId=13")
        // newIntent delivers a fresh intent to the running activity, which reads push_url again.
        controller.newIntent(Intent(app, HomeActivity::class.java))
        assertEquals("${TestBackend.backend.base}/activity?articleId=13",
            shadowOf(controller.get()).nextStartedActivity.getBundleExtra("bundle")!!.getString("url"))
        assertFalse(Hawk.contains("push_url"))
    }
}
