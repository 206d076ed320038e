/*
 * Pairs each violation screen with its presenter. The query presenter supplies three input text
 * watchers and handles clicks. The detail presenter takes a ViolationBean through setData and
 * exposes an adapter for it.
 */
package com.zenbebex.app.mvp.violation

import android.support.v7.widget.RecyclerView
import android.text.TextWatcher

import com.zenbebex.app.http.bean.ViolationBean
import com.zenbebex.app.mvp.BasePresenter
import com.zenbebex.app.mvp.BaseViewOld

interface ViolationContract {
    interface View : BaseViewOld<Presenter> {
        fun gotoDetailView(data: ViolationBean,title : String)
    }
    interface Presenter : BasePresenter,android.view.View.OnClickListener {
        val VINwatcher: TextWatcher
        val enginewatcher: TextWatcher
        val NOwatcher: TextWatcher
    }
    interface DetailView : BaseViewOld<DetailPresenter>
    interface DetailPresenter : BasePresenter, android.view.View.OnClickListener {
        fun setData(violationBean: ViolationBean)
        val adapter: RecyclerView.Adapter<*>?
    }

}
