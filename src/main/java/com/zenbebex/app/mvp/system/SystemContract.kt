/*
 * Pairs the system screen's view with a presenter that also serves as its click listener.
 */
package com.zenbebex.app.mvp.system

import com.zenbebex.app.mvp.BasePresenter
import com.zenbebex.app.mvp.BaseViewOld

interface SystemContract {
    interface View : BaseViewOld<Presenter>
    interface Presenter : BasePresenter, android.view.View.OnClickListener

}
