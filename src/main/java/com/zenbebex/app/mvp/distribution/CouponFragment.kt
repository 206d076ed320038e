/*
 * Shows the coupon list screen: it inflates the layout, sets the header title and back action, and
 * wires a pull-to-refresh list to the presenter's adapter and loading listener before asking the
 * presenter to load. The presenter must be assigned before onViewCreated runs, because the
 * lateinit property is read there; CouponPresenter assigns itself in its init. When a fetch ends,
 * the presenter calls dismissDialog, which stops the refresh spinner.
 */
package com.zenbebex.app.mvp.distribution

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenbebex.app.R
import kotlinx.android.synthetic.main.fragment_coupon.*

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class CouponFragment : Fragment(), DistributionContract.CouponView {

    /**
     * Assigned by CouponPresenter's init block; reading it before then throws.
     */
    override lateinit var presenter: DistributionContract.CPresenter

    override fun showMsg(msg: String) {
        super<DistributionContract.CouponView>.showMsg(msg)
    }

    override fun dismissDialog() {
        // The answer may come after the user has left the screen.
        xrv_coupon_content?.refreshComplete()
    }

    /**
     * Leaves through the activity's back handling, and does nothing once the fragment is detached.
     */
    override fun finish() {
        activity?.onBackPressed()
    }

    override fun startActivity(cls: Class<*>, bundle: Bundle?) {
    }

    override fun startActivityForResult(cls: Class<*>, bundle: Bundle?) {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_coupon, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        header_coupon.setTitle("我的洗车券")
        header_coupon.setBackListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                finish()
            }
        })
        xrv_coupon_content.layoutManager = LinearLayoutManager(context)
        xrv_coupon_content.adapter = presenter.adapter
        // Only pull-to-refresh is used, so scrolling to the end does not call the presenter's
        // onLoadMore.
        xrv_coupon_content.setLoadingMoreEnabled(false)
        // A pull calls the presenter's onRefresh, which refetches the whole list.
        xrv_coupon_content.setLoadingListener(presenter)
        // Triggers the first fetch; the list stays empty until it returns.
        presenter.start()
    }
}
