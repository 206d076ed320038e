/*
 * Defines the search screen's two roles: the presenter supplies the list adapter and text watcher
 * and handles clicks, and the view closes the screen, either cancelled or with a chosen row.
 */
package com.zenbebex.app.mvp.search

import android.support.v7.widget.RecyclerView
import android.text.TextWatcher
import com.zenbebex.app.http.bean.MerchantSearchResp
import com.zenbebex.app.mvp.BasePresenter
import com.zenbebex.app.mvp.BaseViewOld

interface SearchContract {
    interface Presenter : BasePresenter, android.view.View.OnClickListener {
        val adapter: RecyclerView.Adapter<*>
        val searchWatcher : TextWatcher
    }

    interface View : BaseViewOld<Presenter> {
        fun cancelSearch()
        fun setResult(bean: MerchantSearchResp.RowsBean)
    }
}
