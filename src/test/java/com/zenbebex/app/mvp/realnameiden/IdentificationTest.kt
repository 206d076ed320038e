/*
 * Robolectric tests of IdentificationActivity's submit checks. The first test opens it from
 * EditUserInfoActivity's start intent and submits repeatedly, fixing one field at a time, so each
 * toast shows which check fails next. Photos are picked by answering the picker's start with a
 * file path and waiting for the ImageView's drawable to change. The second test only checks that
 * validation still runs after a recreate.
 */
package com.zenbebex.app.mvp.realnameiden

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import com.zenbebex.app.R
import com.zenbebex.app.TestBackend
import com.zenbebex.app.mvp.editUserInfo.EditUserInfoActivity
import com.zenbebex.app.tap
import com.zenbebex.app.toast
import com.zenbebex.app.type
import com.zenbebex.app.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Real-name verification, opened from the edit-profile screen's 实名认证 row. */
@RunWith(RobolectricTestRunner::class)
class IdentificationTest {
    @Test
    fun bothPhotosAndTheNameAndIdAreChecked() {
        TestBackend.login()
        val edit = Robolectric.buildActivity(EditUserInfoActivity::class.java).setup().get()
        edit.tap(R.id.iv_edit_realname_more)
        // The screen is built from the intent the edit screen recorded, so it gets whatever extras
        // that row passes.
        val screen = Robolectric.buildActivity(IdentificationActivity::class.java, shadowOf(edit).nextStartedActivity).setup().get()
        fun submitSays(message: String) {
            screen.tap(R.id.btn_realname_confirm)
            assertEquals(message, toast())
        }
        fun pick(slot: Int) {
            val photo = screen.findViewById<ImageView>(slot)
            val shown = photo.drawable
            photo.performClick()
            // What the picker returns: the picked image's path.
            val path = arrayListOf(File("stubs/server/placeholder.png").absolutePath)
            // receiveResult answers the picker request the tap just started, with RESULT_OK and
            // the picked path under EXTRA_RESULT_SELECTION.
            shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, Activity.RESULT_OK,
                Intent().putStringArrayListExtra("EXTRA_RESULT_SELECTION", path))
            // Compares by reference: any new drawable object counts as the upload having finished.
            waitFor("the photo's upload") { photo.drawable !== shown }
        }
        // The checks run in a fixed order: empty name, non-Chinese name, ID number, front photo,
        // back photo.
        submitSays("用户姓名输入有误")
        screen.type(R.id.et_realname_username, "Wang")
        submitSays("用户姓名包含非中文")
        screen.type(R.id.et_realname_username, "王小明")
        submitSays("身份证号码输入有误")
        screen.type(R.id.et_realname_idCard, "11010119900307123X")
        submitSays("身份证正面照片未选择")
        pick(R.id.iv_idcard_front)
        submitSays("身份证背面照片未选择")
        pick(R.id.iv_idcard_back)
        screen.tap(R.id.btn_realname_confirm)
        waitFor("user/checkID") { toast() == "实名认证提交成功" }
        // On success the screen sets RESULT_OK for the edit screen that opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }

    @Test
    fun theScreenWorksAfterARecreate() {
        TestBackend.login()
        // recreate() destroys and rebuilds the activity after setup, so the check below runs on
        // the second instance.
        val screen = Robolectric.buildActivity(IdentificationActivity::class.java).setup().recreate().get()
        screen.tap(R.id.btn_realname_confirm)
        assertEquals("用户姓名输入有误", toast())
    }
}
