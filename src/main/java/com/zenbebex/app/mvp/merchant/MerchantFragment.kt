/*
 * Shows the merchant layout and sends back-button clicks to the presenter that MerchantPresenter's
 * constructor assigns; finish closes the host activity.
 */
package com.zenbebex.app.mvp.merchant

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.zenbebex.app.R
import com.zenbebex.app.util.requireView

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class MerchantFragment : Fragment(), MerchantContract.View {

    override fun showMsg(msg: String) {
        super<MerchantContract.View>.showMsg(msg)

    }

    override lateinit var presenter: MerchantContract.Presenter

    override fun startActivity(cls: Class<*>, bundle: Bundle?) {

    }

    override fun startActivityForResult(cls: Class<*>, bundle: Bundle?) {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_merchant, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reads presenter here, so a MerchantPresenter must already be built for this fragment, as
        // MerchantActivity does before showing it.
        requireView().findViewById<ImageView>(R.id.iv_merchant_back).setOnClickListener(presenter)

    }

    override fun finish() {
        activity?.run {
            // Resolves to the activity's own finish because the run block's receiver is the
            // activity, not this fragment; a detached fragment does nothing.
            finish()
        }

    }
}
