/*
 * Robolectric tests of LoginActivity as the mine tab opens it. openLogin taps the tab's login
 * button and builds the screen from the intent it started, keeping that intent as the request.
 * codeFor fills in the phone, asks for a code, waits for the countdown and for the SMS that
 * TestBackend records, then types the code. Tests then log in or register, and pass the screen's
 * result back to the home with receiveResult so the mine tab can be checked.
 */
package com.zenbebex.app.mvp.login

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import com.orhanobut.hawk.Hawk
import com.zenbebex.app.R
import com.zenbebex.app.TestBackend
import com.zenbebex.app.closeHomes
import com.zenbebex.app.http.bean.UserInfo
import com.zenbebex.app.mineTab
import com.zenbebex.app.shows
import com.zenbebex.app.smsTo
import com.zenbebex.app.tap
import com.zenbebex.app.text
import com.zenbebex.app.toast
import com.zenbebex.app.type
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

/** The login screen the mine tab opens, and the result it hands back. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @After
    fun close() = closeHomes()

    /**
     * Lazy, so the mine tab is built at first use inside each test, after the previous test's
     * homes were closed.
     */
    private val home by lazy { mineTab().get() }

    /** Taps the mine tab's login button and opens the screen it asks for. */
    private fun openLogin(): Pair<Intent, LoginActivity> {
        home.tap(R.id.btn_mine_login)
        // The request intent is returned along with the screen, so receiveResult can match the
        // result to it.
        val request = shadowOf(home).nextStartedActivity
        return request to Robolectric.buildActivity(LoginActivity::class.java, request).setup().get()
    }

    /** Types the phone, asks for the code and types the one the SMS brings. */
    private fun LoginActivity.codeFor(phone: String) {
        type(R.id.et_login_mobile, phone)
        tap(R.id.btn_obtain_verification)
        // The "Ns后重新获取" label shows the code request went out, and the button stays disabled while
        // it counts down.
        waitFor("the countdown") { text(R.id.btn_obtain_verification).matches(Regex("\\d+s后重新获取")) }
        assertFalse(findViewById<Button>(R.id.btn_obtain_verification).isEnabled)
        // Waits both for the SMS to reach the phone and for focus to move to the code field.
        waitFor("the SMS") { smsTo(phone) != null && findViewById<EditText>(R.id.et_login_verification).isFocused }
        type(R.id.et_login_verification, smsTo(phone)!!)
    }

    @Test
    fun aRegisteredPhoneLogsInAndTheMineTabShowsIt() {
        val phone = TestBackend.newPhone()
        TestBackend.login(phone)
        // The phone is registered on the backend, then all local storage is wiped, so the app
        // starts with no stored user.
        Hawk.deleteAll()
        val (request, login) = openLogin()
        login.codeFor(phone)
        login.tap(R.id.btn_login_login)
        // The user is kept off the main thread; the screen closes only when the main thread runs.
        repeat(250) { if (!Hawk.contains("user_info")) Thread.sleep(20) }
        Thread.sleep(200)
        // Even 200 ms after the user is stored, the screen has not finished, so storing the user
        // alone does not close it.
        assertFalse(login.isFinishing)
        waitFor("the login") { login.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, shadowOf(login).resultIntent)
        // replaceRange(3, 7) masks the fourth to seventh digits, so 13812345678 shows as
        // 138****5678.
        assertEquals(phone.replaceRange(3, 7, "****"), home.text(R.id.tv_mine_mobile))
        assertTrue(home.shows(R.id.btn_mine_edit))
        assertFalse(home.shows(R.id.btn_mine_login))
    }

    @Test
    fun aNewPhoneRegistersWithItsInvitersPhone() {
        val phone = TestBackend.newPhone()
        val (_, login) = openLogin()
        login.codeFor(phone)
        login.tap(R.id.btn_login_login)
        // The toast for an unregistered phone also switches the screen into registering, with an
        // inviter field.
        waitFor("the 301 answer") { toast() == "该手机号未注册，请填写邀请人手机号注册" }
        assertTrue(login.shows(R.id.et_register_invite))
        assertEquals("注册", login.text(R.id.btn_login_login))
        // A ten-digit inviter phone is refused with the same toast as empty fields.
        login.type(R.id.et_register_invite, "1380000000")
        login.tap(R.id.btn_login_login)
        assertEquals("手机号码或者验证码不能为空", toast())
        login.type(R.id.et_register_invite, "13800000000")
        login.tap(R.id.btn_login_login)
        waitFor("the registration") { login.isFinishing }
        // A registration closes the screen with "login" set to true in the result, as a login
        // does.
        assertTrue(shadowOf(login).resultIntent.getBooleanExtra("login", false))
        assertEquals(phone, Hawk.get<UserInfo>("user_info").phone)
    }

    @Test
    fun leavingLoginTellsTheMineTabItFailed() {
        val (request, login) = openLogin()
        // The back icon finishes the screen with RESULT_CANCELED.
        login.tap(R.id.iv_login_back)
        assertTrue(login.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).resultCode)
        shadowOf(home).receiveResult(request, Activity.RESULT_CANCELED, shadowOf(login).resultIntent)
        // Given a cancelled result, the mine tab toasts the failure and keeps its login button.
        assertEquals("登录失败", toast())
        assertTrue(home.shows(R.id.btn_mine_login))
    }

    @Test
    fun aShortPhoneOrCodeIsRefusedOnThePhone() {
        val (_, login) = openLogin()
        // A ten-digit phone is refused before any code is requested.
        login.type(R.id.et_login_mobile, "1380000000")
        login.tap(R.id.btn_obtain_verification)
        assertEquals("请输入正确的手机号码", toast())
        login.type(R.id.et_login_verification, "123")
        assertFalse(login.findViewById<Button>(R.id.btn_login_login).isEnabled)
        login.type(R.id.et_login_verification, "1234")
        // With a four-digit code, the tap reaches the check, which still gives this toast while
        // the phone has ten digits.
        login.tap(R.id.btn_login_login)
        assertEquals("手机号码或者验证码不能为空", toast())
    }
}
