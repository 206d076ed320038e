/*
 * Registers itself on the view when constructed, then routes the share icon to processShare and
 * the back icon to finish.
 */
package com.zenbebex.app.mvp.webview

import android.view.View

import com.zenbebex.app.R

class WebViewPresenter(val mView: WebViewContract.View) : WebViewContract.Presenter {

    init {
        mView.presenter = this
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_web_view_share -> {
                mView.processShare()
            }
            R.id.iv_web_view_back -> {
                mView.finish()
            }
        }
    }

    override fun start() {

    }
}
