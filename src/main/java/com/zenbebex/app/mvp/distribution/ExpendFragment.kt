/*
 * Shows the user's expense list in a pull-to-refresh, load-more list and updates that list from
 * each fetch result. The presenter supplies the adapter, listens for refresh and load-more, and
 * calls back processCarList on success or stopRefresh on failure. The presenter must be assigned
 * before onViewCreated, as ExpendPresenter's constructor does, because that method reads its
 * adapter and starts the first load.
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
import kotlinx.android.synthetic.main.fragment_expend.*

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class ExpendFragment : Fragment(), DistributionContract.ExpendView {
    override fun finish() {}

    override fun showMsg(msg: String) {
        super.showMsg(msg)
    }

    override fun startActivity(cls: Class<*>, bundle: Bundle?) {}

    override fun startActivityForResult(cls: Class<*>, bundle: Bundle?) {}

    /**
     * Read in onViewCreated, so leaving it unset there throws.
     */
    lateinit override var presenter: DistributionContract.EPresenter

    override fun processCarList(data: IncomeAndExpendListResp, replace: Boolean) {
        // The answer may come after the user has left the screen.
        view ?: return
        if (replace) {
            rv_expend.refreshComplete()
            // A null rows list does not equal 0, so it hides the empty-state views just as a
            // non-empty page does.
            if (data.rows?.size == 0) {
                iv_expend_none.visibility = View.VISIBLE
                tv_expend_none.visibility = View.VISIBLE
            } else {
                iv_expend_none.visibility = View.GONE
                tv_expend_none.visibility = View.GONE
            }
        } else {
            // An empty later page marks the end of the list, while a null rows list only ends the
            // load-more spinner.
            if (data.rows?.size == 0) {
                rv_expend.setNoMore(true)
            } else {
                rv_expend.loadMoreComplete()
            }
        }
    }

    override fun stopRefresh() {
        view ?: return
        // Both spinners stop because the failed request may have been either a refresh or a
        // load-more.
        rv_expend.refreshComplete()
        rv_expend.loadMoreComplete()
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_expend, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view_expend_header.setTitle("我的支出")
        view_expend_header.setBackListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                activity?.onBackPressed()
            }
        })
        rv_expend.apply {
            adapter = presenter.adapter
            layoutManager = LinearLayoutManager(this.context)
            setLoadingMoreEnabled(true)
            defaultRefreshHeaderView.setRefreshTimeVisible(true)
            // Pulling down calls the presenter's onRefresh, and scrolling to the end calls
            // onLoadMore.
            setLoadingListener(presenter)
        }
        presenter.start()
    }
}
