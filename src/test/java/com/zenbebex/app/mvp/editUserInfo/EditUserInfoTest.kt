/*
 * Robolectric tests of EditUserInfoActivity for a user who has just registered with a fresh phone
 * number from TestBackend. The lazy edit property logs that phone in and builds the activity on
 * first use, so the login always comes before the screen. Each test taps a field and answers the
 * dialog, date picker or permission request it opens. It then checks the field on screen and the
 * profile that account() reads back from TestBackend.state.
 */
package com.zenbebex.app.mvp.editUserInfo

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.zenbebex.app.R
import com.zenbebex.app.TestBackend
import com.zenbebex.app.smsTo
import com.zenbebex.app.tap
import com.zenbebex.app.text
import com.zenbebex.app.toast
import com.zenbebex.app.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File

/** The edit-profile screen the mine tab's 编辑资料 opens, for a freshly registered user. */
@RunWith(RobolectricTestRunner::class)
class EditUserInfoTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own number.
     */
    private val phone = TestBackend.newPhone()
    /**
     * Lazy, so the login happens only in tests that touch edit, and always before the activity is
     * built.
     */
    private val edit by lazy {
        TestBackend.login(phone)
        Robolectric.buildActivity(EditUserInfoActivity::class.java).setup().get()
    }

    /**
     * Reads the profile under the backend state's lock; first throws NoSuchElementException if no
     * account has this phone.
     */
    private fun account() = synchronized(TestBackend.state) { TestBackend.state.accounts.first { it.info.phone == phone }.info }

    @Test
    fun theAvatarIsPickedUploadedAndSaved() {
        // The avatar asks for CAMERA only. Granting it and passing the result back by hand starts
        // the picker for a result.
        edit.tap(R.id.iv_edit_portrait)
        val ask = shadowOf(edit).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), ask.requestedPermissions.toList())
        shadowOf(edit.application).grantPermissions(Manifest.permission.CAMERA)
        edit.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // The picker's intent carries the crop file path, and the picked image is copied there
        // before the result is returned.
        val pick = shadowOf(edit).nextStartedActivityForResult.intent
        // What the picker returns: the picked image, copied to the crop path.
        val picked = File(pick.getStringExtra("crop_file_path")!!).also { File("stubs/server/placeholder.png").copyTo(it, true) }
        // The picked path comes back as a one-element list under EXTRA_RESULT_SELECTION.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, Intent().putStringArrayListExtra("EXTRA_RESULT_SELECTION", arrayListOf(picked.path)))
        waitFor("the upload and the save") { toast() == "个人信息更新成功" }
        // The saved headpho is checked for /files/ to confirm that the avatar reached the stored
        // profile.
        assertTrue(account().headpho!!.contains("/files/"))
    }

    @Test
    fun theNicknameIsChanged() {
        edit.tap(R.id.tv_edit_nickname)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // A fresh user's nickname is the fixed prefix plus the last four digits of the phone, so a
        // number ending in 1234 shows the prefix followed by 1234.
        assertEquals("车主" + phone.takeLast(4), dialog.findViewById<TextView>(R.id.tv_modify_nick_name).text.toString())
        dialog.findViewById<EditText>(R.id.et_modify_nick_name).setText("小王")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("the save") { toast() == "个人信息更新成功" }
        // The new name lands in the account field and on screen, and a reopened dialog starts from
        // it.
        assertEquals("小王", account().account)
        assertEquals("小王", edit.text(R.id.tv_edit_nickname))
        edit.tap(R.id.tv_edit_nickname)
        assertEquals("小王", ShadowAlertDialog.getLatestAlertDialog().findViewById<TextView>(R.id.tv_modify_nick_name).text.toString())
    }

    @Test
    fun theSexIsChanged() {
        edit.tap(R.id.tv_edit_sex)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // Female is saved as sex 2.
        dialog.findViewById<View>(R.id.view_modify_sex_female).performClick()
        dialog.findViewById<Button>(R.id.btn_modify_sex_confirm).performClick()
        waitFor("the save") { edit.text(R.id.tv_edit_sex) == "女" }
        assertEquals(2, account().sex)
        // Opened again, 确定 without a tap keeps 女.
        val again = Robolectric.buildActivity(EditUserInfoActivity::class.java).setup().get()
        again.tap(R.id.tv_edit_sex)
        val kept = ShadowAlertDialog.getLatestAlertDialog()
        kept.findViewById<Button>(R.id.btn_modify_sex_confirm).performClick()
        waitFor("the save") { !kept.isShowing }
        assertEquals(2, account().sex)
    }

    @Test
    fun theBirthdayIsChanged() {
        edit.tap(R.id.tv_edit_birthday)
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog months count from zero, so 4 is May; the date is saved and shown as
        // 1990-5-6, without leading zeros.
        dialog.updateDate(1990, 4, 6)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("the save") { edit.text(R.id.tv_edit_birthday) == "1990-5-6" }
        assertEquals("1990-5-6", account().birthDay)
    }

    /**
     * The activity is recreated once before the phone screen opens and once while it shows, and
     * the number must survive both.
     */
    @Test
    fun bothScreensWorkAfterARecreate() {
        TestBackend.login(phone)
        val screen = Robolectric.buildActivity(EditUserInfoActivity::class.java).setup().recreate()
        screen.get().tap(R.id.tv_edit_phone)
        // Idling lets the phone screen finish opening before the next recreate.
        ShadowLooper.idleMainLooper()
        screen.recreate()
        assertEquals(phone, screen.get().text(R.id.tv_modify_number))
    }

    @Test
    fun thePhoneIsChangedInTwoSmsSteps() {
        edit.tap(R.id.tv_edit_phone)
        ShadowLooper.idleMainLooper()
        assertEquals(phone, edit.text(R.id.tv_modify_number))
        // The first dialog verifies the current number; pressing next before requesting a code
        // gives a message and no check.
        edit.tap(R.id.btn_modify_phone_confirm)
        val first = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(phone, first.findViewById<TextView>(R.id.tv_modify_verification_phone).text.toString())
        val next = first.findViewById<Button>(R.id.btn_modify_verification_confirm)
        next.performClick()
        assertEquals("请先获取验证码", toast())
        val obtain = first.findViewById<Button>(R.id.btn_modify_verification_obtain)
        obtain.performClick()
        // The obtain button's text starting with the full-width parenthesis marks that a code was
        // sent.
        waitFor("the first SMS") { obtain.text.startsWith("（") }
        val code = first.findViewById<EditText>(R.id.et_modify_verification)
        // A wrong code leaves the first dialog showing, while the code sent to the phone, read
        // with smsTo, opens a second, different dialog.
        code.setText("0000000")
        next.performClick()
        assertTrue(first.isShowing)
        code.setText(smsTo(phone))
        next.performClick()
        val second = ShadowAlertDialog.getLatestAlertDialog()
        assertNotSame(first, second)
        val newPhone = TestBackend.newPhone()
        val obtainNew = second.findViewById<Button>(R.id.btn_modify_new_verification_obtain)
        // The new number with its first digit changed to 2 is refused with the format message.
        second.findViewById<EditText>(R.id.et_modify_new_phone).setText("2" + newPhone.drop(1))
        obtainNew.performClick()
        waitFor("the refusal") { toast() == "手机号码格式不正确" }
        second.findViewById<EditText>(R.id.et_modify_new_phone).setText(newPhone)
        obtainNew.performClick()
        waitFor("the second SMS") { smsTo(newPhone) != null }
        // The code sent to the new number is typed into the second dialog before the binding is
        // confirmed.
        second.findViewById<EditText>(R.id.et_modify_new_verification).setText(smsTo(newPhone))
        second.findViewById<Button>(R.id.btn_modify_new_verification_confirm).performClick()
        waitFor("user/bindMobile") { toast() == "手机号码更改成功" }
        // Once user/bindMobile succeeds, the screen shows the new number.
        assertEquals(newPhone, edit.text(R.id.tv_modify_number))
    }
}
