/*
 * Declares the merchant view and presenter pair; the presenter doubles as a click listener.
 */
package com.zenbebex.app.mvp.merchant

import com.zenbebex.app.mvp.BasePresenter
import com.zenbebex.app.mvp.BaseViewOld

interface MerchantContract {
    interface View : BaseViewOld<Presenter> {
        override fun showMsg(msg: String) {
            super.showMsg(msg)
        }
    }

    interface Presenter : BasePresenter, android.view.View.OnClickListener

}
