/*
 * Declares the payment screen's view and presenter roles; the presenter also serves as click
 * listener and receives the fragment's arguments.
 */
package com.zenbebex.app.mvp.payment

import android.os.Bundle

import com.zenbebex.app.mvp.BasePresenter
import com.zenbebex.app.mvp.BaseViewOld

interface PaymentContract {
    interface View : BaseViewOld<Presenter> {
        //真实支付金额
        fun showTotal(total: Double)

        fun choosePayWay(way: Int)
    }

    interface Presenter : BasePresenter, android.view.View.OnClickListener {
        fun setData(bundle: Bundle)
    }
}
