/*
 * Pairs the service-list view with its presenter. The presenter also takes the list's refresh and
 * load-more callbacks and supplies the adapter, and the view reports empty results, opens a page
 * by id and gives the service type.
 */
package com.zenbebex.app.mvp.serviceList

import android.support.v7.widget.RecyclerView

import com.zenbebex.app.mvp.BasePresenter
import com.zenbebex.app.mvp.BaseView
import com.jcodecraeer.xrecyclerview.XRecyclerView

/**
 * @ClassName ServiceListContract
 * @描述：服务列表
 */
interface ServiceListContract {

    interface Presenter : BasePresenter, XRecyclerView.LoadingListener {
        val adapter: RecyclerView.Adapter<*>?
    }

    interface View : BaseView<Presenter> {
        fun showNoResult()
        fun gotoWebview(id: Int)
        override fun showMsg(msg: String) {
            super.showMsg(msg)
        }
        fun getTheServiceType(): String?
    }
}
