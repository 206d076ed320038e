/*
 * Registers itself with its view on construction and closes the view when the back image is
 * clicked; start does nothing.
 */
package com.zenbebex.app.mvp.merchant

import android.view.View
import com.zenbebex.app.R

class MerchantPresenter(val mView: MerchantContract.View) : MerchantContract.Presenter {
    init {
        mView.presenter = this
    }

    override fun start() {
    }

    override fun onClick(v: View) {
        if (v.id == R.id.iv_merchant_back) {
            mView.finish()
        }
    }

}
