/*
 * Shows the Alipay form fragment in its container, after creating its presenter, whose constructor
 * assigns itself to the fragment before the fragment is shown.
 */
package com.zenbebex.app.mvp.editUserInfo.alipay

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.zenbebex.app.R
import com.zenbebex.app.util.showFragment

class AddAlipayActivity : AppCompatActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_add_alipay)
        AddAlipayFragment().apply {
            AddAlipayPresenter(this)
            this@AddAlipayActivity.showFragment(R.id.fl_add_alipay_container, this)
        }
    }
}
