/*
 * Hosts the merchant screen: on each creation it reuses a restored MerchantFragment or creates
 * one, binds a new presenter to it and shows it.
 */
package com.zenbebex.app.mvp.merchant

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.zenbebex.app.R
import com.zenbebex.app.util.showFragment
import com.zenbebex.app.util.restoredFragment

class MerchantActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_merchant)
        //创建新的Fragment加载到Activity中
        // A recreated activity (rotation, restore) reuses the fragment restored under showFragment's tag.
        val fragment = restoredFragment<MerchantFragment>() ?: MerchantFragment()
        // The constructor assigns itself to the fragment's lateinit presenter, which must happen
        // before the fragment's onViewCreated reads it.
        MerchantPresenter(fragment)
        this.showFragment(R.id.fl_merchant_container, fragment)
    }
}
