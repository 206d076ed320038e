/*
 * Covers the mine tab of HomeActivity. The tests check the profile read from the user info
 * request, the redirect to login on an expired login, the menu entries that need a login and those
 * that don't, the hotline call after the phone permission is granted, and a recreated merchant
 * screen. Each test opens the tab through the shared mineTab helper and reads views with shows,
 * text and tap, and closeHomes runs after each test. Login state lives in Hawk and in TestBackend,
 * so each test sets that state before building the tab.
 */
package com.zenbebex.app.mvp.home

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import com.orhanobut.hawk.Hawk
import com.zenbebex.app.R
import com.zenbebex.app.TestBackend
import com.zenbebex.app.closeHomes
import com.zenbebex.app.http.bean.LoginBean
import com.zenbebex.app.mineTab
import com.zenbebex.app.mvp.clubCard.ClubCardActivity
import com.zenbebex.app.mvp.distribution.DistributionActivity
import com.zenbebex.app.mvp.editUserInfo.EditUserInfoActivity
import com.zenbebex.app.mvp.evaluate.EvaluateActivity
import com.zenbebex.app.mvp.favor.FavorCarActivity
import com.zenbebex.app.mvp.login.LoginActivity
import com.zenbebex.app.mvp.merchant.MerchantActivity
import com.zenbebex.app.mvp.msgBox.MsgBoxActivity
import com.zenbebex.app.mvp.orderManage.OrderManageActivity
import com.zenbebex.app.mvp.suggestion.SuggestionActivity
import com.zenbebex.app.mvp.system.SystemActivity
import com.zenbebex.app.mvp.violation.ViolationActivity
import com.zenbebex.app.shows
import com.zenbebex.app.tap
import com.zenbebex.app.text
import com.zenbebex.app.toast
import com.zenbebex.app.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The mine tab's profile summary, its menu and the hotline. */
@RunWith(RobolectricTestRunner::class)
class MineTest {
    @After
    fun close() = closeHomes()

    @Test
    fun theProfileComesFromUserInfo() {
        // A fresh phone number is used so that the nickname and the masked number can be derived
        // from it.
        val phone = TestBackend.newPhone()
        TestBackend.login(phone)
        // Deleting the stored user info makes the tab fetch it from the server instead of showing
        // a stored copy.
        Hawk.delete("user_info")
        val home = mineTab().get()
        waitFor("user/info") { home.shows(R.id.tv_mine_nickname) }
        // For a number ending 5678, the nickname ends in 5678 through takeLast(4). The mobile
        // keeps the first three and last four digits, with the characters at indexes 3 to 6
        // replaced by four stars.
        assertEquals("车主" + phone.takeLast(4), home.text(R.id.tv_mine_nickname))
        assertEquals(phone.replaceRange(3, 7, "****"), home.text(R.id.tv_mine_mobile))
        assertTrue(home.shows(R.id.btn_mine_edit))
        assertFalse(home.shows(R.id.btn_mine_login))
    }

    @Test
    fun anExpiredLoginSendsTheUserToLogin() {
        // This stored login carries a token the backend rejects, so the tab's request gets the 402
        // answer awaited below.
        Hawk.put("login_info", LoginBean(0, 0, "expired"))
        val home = mineTab().get()
        // Both the toast and the login start are awaited together, since they may land at
        // different times.
        waitFor("the 402 answer") { toast() == "登录信息过期，请重新登录" && shadowOf(home).peekNextStartedActivity() != null }
        // The tab falls back to its logged-out look and shows the login button.
        assertTrue(home.shows(R.id.btn_mine_login))
        assertEquals(LoginActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun eachEntryOpensItsScreenOrLogin() {
        // Each entry maps to the screen it opens once the user is logged in.
        val entries = mapOf(
            R.id.iv_mine_msg_box to MsgBoxActivity::class.java, R.id.ll_mine_favor to FavorCarActivity::class.java,
            R.id.ll_mine_order_manage to OrderManageActivity::class.java, R.id.ll_mine_merchant to MerchantActivity::class.java,
            R.id.ll_mine_system_setting to SystemActivity::class.java, R.id.ll_mine_suggestion to SuggestionActivity::class.java,
            R.id.ll_mine_distribution to DistributionActivity::class.java, R.id.ll_mine_vip to ClubCardActivity::class.java,
            R.id.tv_mine_evaluate to EvaluateActivity::class.java, R.id.tv_mine_violation to ViolationActivity::class.java
        )
        val home = mineTab().get()
        fun opened(id: Int): String {
            home.tap(id)
            return shadowOf(home).nextStartedActivity.component!!.className
        }
        for ((id, screen) in entries) {
            // While logged out, only the merchant and system-setting entries open their screens,
            // and every other entry goes to LoginActivity.
            val open = screen == MerchantActivity::class.java || screen == SystemActivity::class.java
            assertEquals(if (open) screen.name else LoginActivity::class.java.name, opened(id))
        }
        // After the login, every entry opens its own screen in the same home instance, without
        // rebuilding the tab.
        TestBackend.login()
        for ((id, screen) in entries) assertEquals(screen.name, opened(id))
        home.tap(R.id.btn_mine_edit)
        val edit = shadowOf(home).nextStartedActivityForResult
        assertEquals(EditUserInfoActivity::class.java.name, edit.intent.component!!.className)
        // No result comes back from it, so the login's request code can't take its return for a failed login.
        assertEquals(-1, edit.requestCode)
    }

    @Test
    fun theHotlineDialsOnceCallingIsAllowed() {
        val home = mineTab().get()
        // The hotline entry first asks for CALL_PHONE alone.
        home.tap(R.id.ll_mine_my_service)
        val request = shadowOf(home).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CALL_PHONE), request.requestedPermissions.toList())
        // The permission is granted in the shadow before the result is delivered, so any
        // permission check the activity makes at that point also passes.
        shadowOf(home.application).grantPermissions(Manifest.permission.CALL_PHONE)
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
        val dial = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:000000000000", dial.dataString)
    }

    /** The merchant screen (商家中心) made anew, as on rotation: its back icon still closes it. */
    @Test
    fun theMerchantScreenRecreated() {
        // recreate() destroys the activity and builds a new one from its saved state; get() then
        // returns the new instance.
        val merchant = Robolectric.buildActivity(MerchantActivity::class.java).setup().recreate().get()
        merchant.tap(R.id.iv_merchant_back)
        assertTrue(merchant.isFinishing)
    }
}
