/*
 * Hosts either the pre-payment fragment or the start-washing fragment in a single container. The
 * choice comes from the integer "type" in the intent's "bundle" extra. Each fragment is built
 * together with its presenter when the activity is created. The same bundle becomes the arguments
 * of whichever fragment is shown.
 */
package com.zenbebex.app.mvp.startWasher

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.zenbebex.app.R
import com.zenbebex.app.util.showFragment
import com.zenbebex.app.util.restoredFragment

class StartWasherActivity : AppCompatActivity() {

    /**
     * Extras from the launching intent, read in onCreate; onNewIntent reuses this stored value and
     * does not read its own intent argument.
     */
    var bundle: Bundle? = null

    //预支付
    val prePayFragment = PrePayFragment()
    val prePayPresenter = PrePayPresenter(prePayFragment)

    //开始洗车
    val startWasherFragment = StartWasherFragment()
    val startWasherPresenter = StartWasherPresenter(startWasherFragment)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start_washer)

        bundle = intent.getBundleExtra("bundle")
        // After a recreate the restored fragment is the one shown (showFragment finds it by its
        // tag), so it gets a presenter too.
        restoredFragment<PrePayFragment>()?.let { PrePayPresenter(it) }
        restoredFragment<StartWasherFragment>()?.let { StartWasherPresenter(it) }

        // A missing bundle gives null and a missing type gives -1; neither matches a branch, so no
        // fragment is shown.
        when (bundle?.getInt("type", -1)) {
            PREPAY -> {
                prePayFragment.arguments = bundle
                showFragment(R.id.fl_startWasher_container, prePayFragment)
            }
            START -> {
                startWasherFragment.arguments = bundle
                showFragment(R.id.fl_startWasher_container, startWasherFragment)
            }
        }
    }

    /**
     * Switches the container to the start-washing fragment, using the bundle stored by onCreate.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        startWasherFragment.arguments = bundle
        showFragment(R.id.fl_startWasher_container, startWasherFragment)
    }

    companion object {
        /**
         * The values of the "type" extra that onCreate compares against.
         */
        const val PREPAY = 0
        const val START = 1
    }
}
