/*
 * Pairs the web view screen with its presenter, which handles the share and back clicks as a click
 * listener.
 */
package com.zenbebex.app.mvp.webview

import com.zenbebex.app.mvp.BasePresenter
import com.zenbebex.app.mvp.BaseViewOld

interface WebViewContract {

    interface View : BaseViewOld<Presenter> {
        override fun showMsg(msg: String) = super.showMsg(msg)
        fun processShare()
    }

    interface Presenter : BasePresenter, android.view.View.OnClickListener
}
