/*
 * Tests SystemActivity opened from the mine tab: its version and cache labels, clearing the cache,
 * and logging out, which is checked again on the home screen once it resumes. Two more tests
 * expect the clearing toast after the screen is recreated, or destroyed while clearing.
 */
package com.zenbebex.app.mvp.system

import com.orhanobut.hawk.Hawk
import com.zenbebex.app.R
import com.zenbebex.app.TestBackend
import com.zenbebex.app.closeHomes
import com.zenbebex.app.idle
import com.zenbebex.app.mineTab
import com.zenbebex.app.shows
import com.zenbebex.app.tap
import com.zenbebex.app.text
import com.zenbebex.app.toast
import com.zenbebex.app.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** System settings from the mine tab: cache, version, logging out. */
@RunWith(RobolectricTestRunner::class)
class SystemTest {
    @After
    fun close() = closeHomes()

    @Test
    fun theCacheIsClearedAndLoggingOutShowsTheLoginButton() {
        TestBackend.login()
        // Removing the stored user makes the home wait for user/info before it shows the edit
        // button.
        Hawk.delete("user_info")
        val tab = mineTab()
        val home = tab.get()
        waitFor("user/info") { home.shows(R.id.btn_mine_edit) }
        home.tap(R.id.ll_mine_system_setting)
        // The tab is paused while the settings screen is in front and resumed after exit, so the
        // login-button check runs against a home that has been through onResume.
        tab.pause()
        val screen = Robolectric.buildActivity(SystemActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        assertEquals("1.0.0", screen.text(R.id.tv_system_version))
        assertTrue(screen.text(R.id.tv_system_cache).endsWith("B"))
        screen.tap(R.id.tv_system_cache)
        waitFor("the clearing") { toast() == "成功清除缓存" }
        screen.tap(R.id.btn_system_exit)
        assertTrue(screen.isFinishing)
        tab.resume()
        assertTrue(home.shows(R.id.btn_mine_login))
        assertEquals(false, home.shows(R.id.btn_mine_edit))
    }

    @Test
    fun aRecreatedScreenStillClearsTheCache() {
        val screen = Robolectric.buildActivity(SystemActivity::class.java).setup().recreate().get()
        screen.tap(R.id.tv_system_cache)
        waitFor("the clearing") { toast() == "成功清除缓存" }
    }

    @Test
    fun leavingWhileTheCacheClearsStillEndsTheClearing() {
        val screen = Robolectric.buildActivity(SystemActivity::class.java).setup()
        screen.get().tap(R.id.tv_system_cache)
        // Lets the clearing start before the screen is paused, stopped and destroyed; its toast is
        // still expected afterwards.
        idle()
        screen.pause().stop().destroy()
        waitFor("the clearing") { toast() == "成功清除缓存" }
    }
}
