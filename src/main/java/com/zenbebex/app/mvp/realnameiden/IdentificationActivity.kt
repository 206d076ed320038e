/*
 * Hosts the real-name identification screen, reusing a fragment restored after recreation or else
 * making a new one. Each onCreate pairs that fragment with a fresh IdentificationPresenter before
 * showing it in the container.
 */
package com.zenbebex.app.mvp.realnameiden

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.zenbebex.app.R
import com.zenbebex.app.util.showFragment
import com.zenbebex.app.util.restoredFragment

class IdentificationActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_identification)
        // After a recreate the restored fragment is reused, with a new presenter.
        val identificationFragment = restoredFragment<IdentificationFragment>() ?: IdentificationFragment()
        IdentificationPresenter(identificationFragment)
        showFragment(this, R.id.fl_identify_container, identificationFragment)
    }


}
