/*
 * Binds itself to the view when constructed and closes the screen when the back icon is clicked.
 */
package com.zenbebex.app.mvp.system

import com.zenbebex.app.R

class SystemPresenter(val mView: SystemContract.View) : SystemContract.Presenter {
    init {
        mView.presenter = this
    }

    override fun start() {

    }

    override fun onClick(v: android.view.View) {
        if (v.id == R.id.iv_system_back)
            mView.finish()

    }
}
