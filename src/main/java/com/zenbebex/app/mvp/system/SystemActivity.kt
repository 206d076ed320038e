/*
 * Shows the system screen: a restored or new fragment gets a fresh presenter, goes into the
 * container, and the image cache size is logged.
 */
package com.zenbebex.app.mvp.system

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.zenbebex.app.R
import com.zenbebex.app.util.GlideCacheUtil
import com.zenbebex.app.util.showFragment
import com.zenbebex.app.util.restoredFragment
import timber.log.Timber

class SystemActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_system)
        // After a recreate the restored fragment is reused, with a new presenter.
        val systemFragment = restoredFragment<SystemFragment>() ?: SystemFragment()
        // Runs before the fragment's view exists, since the fragment hands its back button to this
        // presenter.
        SystemPresenter(systemFragment)
        showFragment(R.id.fl_system_container, systemFragment)

        Timber.i(GlideCacheUtil.getInstance().getCacheSize(this))

    }
}
