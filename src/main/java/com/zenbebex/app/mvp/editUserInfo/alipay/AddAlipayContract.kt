/*
 * Pairs the Alipay form view, which supplies field text and closes with a result, with a presenter
 * that is also a click listener.
 */
package com.zenbebex.app.mvp.editUserInfo.alipay

import com.zenbebex.app.mvp.BasePresenter
import com.zenbebex.app.mvp.BaseView

interface AddAlipayContract {
    interface View : BaseView<Presenter> {
        fun getAccount() : String
        fun getRealname() : String
        fun setResult()


    }

    interface Presenter : BasePresenter, android.view.View.OnClickListener
}
