/*
 * Hosts the shop screen: it builds a ShopFragment from the intent's "bundle" extra, constructs a
 * ShopPresenter for it, then shows the fragment in the container.
 */
package com.zenbebex.app.mvp.shop

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.zenbebex.app.R
import com.zenbebex.app.util.showFragment

class ShopActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop)

        val bundle = intent.getBundleExtra("bundle")
        val fragment = ShopFragment.newInstance(bundle)
        ShopPresenter(fragment)
        showFragment(R.id.fl_shop_container, fragment)
    }
}
