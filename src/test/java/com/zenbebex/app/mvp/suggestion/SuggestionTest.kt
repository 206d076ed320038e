/*
 * Opens the suggestion screen from the mine tab's item through the intent the tab really started,
 * then checks that submitting never-edited text does nothing and that typed text updates the
 * counter and is submitted.
 */
package com.zenbebex.app.mvp.suggestion

import com.zenbebex.app.R
import com.zenbebex.app.TestBackend
import com.zenbebex.app.closeHomes
import com.zenbebex.app.mineTab
import com.zenbebex.app.tap
import com.zenbebex.app.text
import com.zenbebex.app.toast
import com.zenbebex.app.type
import com.zenbebex.app.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Complaints and suggestions, from the mine tab's 投诉建议. */
@RunWith(RobolectricTestRunner::class)
class SuggestionTest {
    /**
     * Runs after every test, even a failing one, so closeHomes always follows the mineTab call.
     */
    @After
    fun close() = closeHomes()

    @Test
    fun theCounterFollowsTheTextAndTheTextIsSubmitted() {
        TestBackend.login()
        val home = mineTab().get()
        home.tap(R.id.ll_mine_suggestion)
        val screen = Robolectric.buildActivity(SuggestionActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        screen.tap(R.id.btn_suggestion_submit)
        // Runs queued main-thread work, so a submit that was going to finish the screen would have
        // done so before the check.
        ShadowLooper.idleMainLooper()
        assertFalse("a never-edited text is not sent", screen.isFinishing)
        screen.type(R.id.et_suggestion_content, "洗车排队太久了")
        // Seven characters typed leave 493, so the counter counts down from a limit of 500.
        assertEquals("还可以输入493字", screen.text(R.id.tv_suggestion_hint))
        screen.tap(R.id.btn_suggestion_submit)
        waitFor("recom/createRecom") { screen.isFinishing }
        assertEquals("提交成功", toast())
    }
}
