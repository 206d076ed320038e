package com.zenbebex.app.mvp.usedcar

import com.zenbebex.app.R
import com.zenbebex.app.mvp.newcar.NewCarActivity
import com.zenbebex.app.util.showFragment
import com.zenbebex.app.util.restoredFragment

/**
 * Only the screen differs from NewCarActivity: the location permission check and the sticky
 * AMapLocation fix that UsedCarFragment subscribes to come from there.
 */
class UsedCarActivity : NewCarActivity() {
    override fun showCarFragment() {
        setContentView(R.layout.activity_used_car)
        // A fragment restored with the activity (e.g. after a rotation) is reused, so it gets the
        // presenter. The incoming "bundle" extra (e.g. "service") becomes the fragment's arguments
        // before it is shown.
        val usedCarFragment = restoredFragment<UsedCarFragment>() ?: UsedCarFragment()
        usedCarFragment.arguments = intent.getBundleExtra("bundle")
        UsedCarPresenter(usedCarFragment)
        showFragment(R.id.fl_used_car_container, usedCarFragment)
    }
}
