/*
 * Hosts the payment screen by registering itself with ActivityUtils under its simple class name,
 * inflating its container layout and showing a PaymentFragment there. The fragment's arguments
 * come from the launching intent's "bundle" extra. PaymentPresenter is given the fragment before
 * it is shown.
 */
package com.zenbebex.app.mvp.payment

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.zenbebex.app.R
import com.zenbebex.app.util.ActivityUtils
import com.zenbebex.app.util.showFragment

class PaymentActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityUtils.getInstance().addActivity(javaClass.simpleName, this)
        setContentView(R.layout.activity_payment)
        val bundle = intent.getBundleExtra("bundle")
        val paymentFragment = PaymentFragment()
        paymentFragment.arguments = bundle
        val paymentPresenter = PaymentPresenter(paymentFragment, this@PaymentActivity)
        showFragment(this@PaymentActivity, R.id.fl_payment_container, paymentFragment)
    }

    companion object {

        /**
         * CARDTYPE/WASHTYPE and ZHIFUBAO/WEIXIN are separate code sets that reuse 0 and 1;
         * PaymentFragment.choosePayWay matches ZHIFUBAO and WEIXIN.
         */
        const val CARDTYPE = 0
        const val WASHTYPE = 1
        const val ZHIFUBAO = 0
        const val WEIXIN = 1
    }


}
