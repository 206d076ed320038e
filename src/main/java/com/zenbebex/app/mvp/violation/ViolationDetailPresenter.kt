/*
 * Holds the bean for the detail screen and turns it into a VioLationRecyclerAdapter when started;
 * constructing it registers it as the view's presenter.
 */
package com.zenbebex.app.mvp.violation

import android.support.v7.widget.RecyclerView
import android.view.View

import com.zenbebex.app.R
import com.zenbebex.app.http.bean.ViolationBean

class ViolationDetailPresenter(val mView: ViolationContract.DetailView) : ViolationContract.DetailPresenter {
    override fun onClick(v: View) {
        when(v.id){
            R.id.iv_header_back->mView.finish()
        }
    }
    private var data : ViolationBean? = null
    override var adapter: RecyclerView.Adapter<*>? = null
    override fun start() {
        // Stays null if setData was never called.
        adapter = data?.let { VioLationRecyclerAdapter(it) }
    }

    init {
        mView.presenter = this
    }

    override fun setData(violationBean: ViolationBean) {
        data= violationBean
    }

}
