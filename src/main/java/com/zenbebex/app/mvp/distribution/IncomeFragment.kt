/*
 * Shows the user's income list. onViewCreated sets the header, puts the presenter's adapter on
 * rv_income, makes the presenter its loading listener and only then calls presenter.start(). The
 * presenter answers with processCarList for each page it gets, or stopRefresh when a request
 * fails, and these calls end the list's refresh and load-more spinners.
 */
package com.zenbebex.app.mvp.distribution

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zenbebex.app.R
import com.zenbebex.app.http.bean.IncomeAndExpendListResp
import kotlinx.android.synthetic.main.fragment_income.*

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * 我的收入
 */
class IncomeFragment : Fragment(), DistributionContract.IncomeView {

    /**
     * Must be assigned before onViewCreated reads it, or the lateinit access throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var presenter: DistributionContract.IPresenter

    override fun processCarList(data: IncomeAndExpendListResp, replace: Boolean) {
        // The answer may come after the user has left the screen.
        view ?: return
        if (replace) {
            rv_income.refreshComplete()
            // Show the empty hint only when the first page has no rows
            if (data.rows?.size == 0) {
                iv_income_none.visibility = View.VISIBLE
                tv_income_none.visibility = View.VISIBLE
            } else {
                iv_income_none.visibility = View.GONE
                tv_income_none.visibility = View.GONE
            }
        } else {
            // A later page with zero rows ends paging through setNoMore. Null rows make the test
            // null == 0, which is false, so the list only stops its spinner and still allows
            // load-more.
            when (data.rows?.size == 0) {
                true -> rv_income.setNoMore(true)
                false -> rv_income.loadMoreComplete()
            }
        }
    }

    /**
     * Ends both indicators, as the failed request may have been a refresh or a load-more.
     */
    override fun stopRefresh() {
        view ?: return
        rv_income.refreshComplete()
        rv_income.loadMoreComplete()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_income, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view_income_header.title = "我的收入"
        view_income_header.setBackListener (object : View.OnClickListener {
            override fun onClick(v: View) {
                activity?.onBackPressed()
            }
        })
        rv_income.run {
            adapter = presenter.adapter
            layoutManager = LinearLayoutManager(context)
            loadingMoreEnabled = true
            defaultRefreshHeaderView.setRefreshTimeVisible(true)
            // Pull-to-refresh and scroll-to-end call the presenter's onRefresh and onLoadMore; the
            // presenter is the list's LoadingListener.
            setLoadingListener(presenter)
        }
        // Called last, so the first results find the adapter and listener already in place.
        presenter.start()
    }

    override fun startActivity(cls: Class<*>, bundle: Bundle?) {
    }

    override fun startActivityForResult(cls: Class<*>, bundle: Bundle?) {
    }

    override fun finish() {
    }
}
