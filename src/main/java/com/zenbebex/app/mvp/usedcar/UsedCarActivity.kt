package com.zenbebex.app.mvp.usedcar

import com.zenbebex.app.R
import com.zenbebex.app.mvp.newcar.NewCarActivity
import com.zenbebex.app.util.showFragment

/**
 * Only the screen differs from NewCarActivity: the location permission check and the sticky
 * AMapLocation fix that UsedCarFragment subscribes to come from there.
 */
class UsedCarActivity : NewCarActivity() {
    override fun showCarFragment() {
        setContentView(R.layout.activity_used_car)
        val usedCarFragment = UsedCarFragment()
        // The incoming "bundle" extra (e.g. "service") becomes the fragment's arguments before it
        // is shown.
        usedCarFragment.arguments = intent.getBundleExtra("bundle")
        UsedCarPresenter(usedCarFragment)
        showFragment(R.id.fl_used_car_container, usedCarFragment)
    }
}
