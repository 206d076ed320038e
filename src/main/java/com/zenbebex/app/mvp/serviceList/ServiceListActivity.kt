/*
 * Hosts a MerchantServiceFragment that takes the launching intent's "bundle" extra as its
 * arguments. It pairs that fragment with a MerchantServicePresenter built from it and this
 * activity, then shows it in the container layout.
 */
package com.zenbebex.app.mvp.serviceList

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.zenbebex.app.R
import com.zenbebex.app.util.showFragment

class ServiceListActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_list)

        val fragment = MerchantServiceFragment().apply {
            arguments = intent.getBundleExtra("bundle")
        }
        MerchantServicePresenter(fragment, this)

        showFragment(this, R.id.fl_serviceList_container, fragment)
    }
}
