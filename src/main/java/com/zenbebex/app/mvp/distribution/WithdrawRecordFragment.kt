/*
 * Shows a paged list of withdrawal records. When the view is created it starts the presenter, then
 * wires the presenter's adapter and listeners into the header and the list. The presenter calls
 * processWithdrawList with each page it gets back, which ends the refresh or load-more and toggles
 * the empty-state views.
 */
package com.zenbebex.app.mvp.distribution

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenbebex.app.R
import com.zenbebex.app.http.bean.WithdrawRecordResp
import com.zenbebex.app.mvp.BaseFragment
import kotlinx.android.synthetic.main.fragment_withdraw_record.*

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * The presenter assigned to this view must also implement View.OnClickListener and
 * XRecyclerView.LoadingListener, as it is registered as both below.
 */
class WithdrawRecordFragment : BaseFragment(), DistributionContract.WRView {

    override var mContext: Context? = null
    override lateinit var presenter: DistributionContract.WRPresenter

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The presenter reads this context when it builds its adapter in start(), so it must be
        // set before onViewCreated.
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_withdraw_record, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // start() must come first because it creates the lateinit adapter that is read below;
        // reading the adapter earlier would throw.
        presenter.start()

        head_withdraw_record.setTitle("提现记录")
        head_withdraw_record.setBackListener(presenter)

        xrv_withdraw_record.layoutManager = LinearLayoutManager(context)

        xrv_withdraw_record.setLoadingListener(presenter)
        xrv_withdraw_record.adapter = presenter.adapter
    }

    override fun processWithdrawList(data: WithdrawRecordResp, replace: Boolean) {
        // The answer may come after the user has left the screen.
        view ?: return
        if (replace) {
            xrv_withdraw_record?.refreshComplete()
            // Null rows compare as not equal to 0, so a null list hides the empty views rather
            // than showing them.
            if (data.rows?.size == 0) {
                iv_withdraw_record_none.visibility = View.VISIBLE
                tv_withdraw_record_none.visibility = View.VISIBLE
            } else {
                iv_withdraw_record_none.visibility = View.INVISIBLE
                tv_withdraw_record_none.visibility = View.INVISIBLE
            }
        } else {
            if (xrv_withdraw_record != null) {
                // An empty page marks the end of the list, so setNoMore stops further load-more
                // calls; null rows count as not empty here.
                val isNoMore = data.rows?.size == 0
                when {
                    isNoMore -> xrv_withdraw_record.setNoMore(true)
                    !isNoMore -> xrv_withdraw_record.loadMoreComplete()
                }
            }
        }
    }

    override fun goBack() {
        // When the fragment is detached, activity is null and nothing happens.
        activity?.onBackPressed()
    }

}
