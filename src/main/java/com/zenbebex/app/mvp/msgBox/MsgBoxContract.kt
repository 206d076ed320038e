/*
 * Declares what the message box fragment and its presenter expose to each other; the presenter
 * also handles the back button's clicks and the list's refresh and load-more events.
 */
package com.zenbebex.app.mvp.msgBox

import android.support.v7.widget.RecyclerView
import com.zenbebex.app.mvp.BasePresenter
import com.zenbebex.app.mvp.BaseViewOld
import com.jcodecraeer.xrecyclerview.XRecyclerView

interface MsgBoxContract {
    interface View : BaseViewOld<Presenter> {
        fun setAdapter()
        fun completeRefresh()
        fun showNoMore()
    }

    interface Presenter : BasePresenter, android.view.View.OnClickListener, XRecyclerView.LoadingListener {
        val adapter: RecyclerView.Adapter<*>
    }
}
