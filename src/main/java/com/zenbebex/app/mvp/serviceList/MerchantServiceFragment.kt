/*
 * Shows a two-column grid of merchant services whose adapter and loading listener both come from
 * the presenter. The presenter must be assigned before onViewCreated runs, since the view setup
 * reads its adapter and then calls start(). The "TAG" argument sets serviceType and the header
 * title, and start() later reads that type back through getTheServiceType(). The presenter calls
 * back into gotoWebview on item clicks and into showNoResult when the list is empty.
 */
package com.zenbebex.app.mvp.serviceList

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zenbebex.app.R
import com.zenbebex.app.mvp.BaseFragment
import com.zenbebex.app.mvp.webview.WebViewActivity
import com.zenbebex.app.mvp.webview.WebViewRoute
import com.zenbebex.app.util.ConstantUtil
import kotlinx.android.synthetic.main.fragment_merchant2.*

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class MerchantServiceFragment : BaseFragment(), ServiceListContract.View {

    /**
     * MerchantServicePresenter assigns itself here from its init block; reading it before that
     * throws UninitializedPropertyAccessException.
     */
    override lateinit var presenter: ServiceListContract.Presenter
    /**
     * Stays null when no "TAG" argument is given, in which case the presenter keeps its default
     * request tag.
     */
    var serviceType:String ?= null

    override fun gotoWebview(id: Int) {
        val bundle = Bundle()
        bundle.putInt("route", WebViewRoute.DEFAULT.route)
        // Builds the detail URL from the id, for example id 42 gives PRODUCTDETAIL + "/42".
        bundle.putString("url", ConstantUtil.PRODUCTDETAIL + "/" + id)
        startActivity(WebViewActivity::class.java, bundle)
    }

    override fun showNoResult() {
        // These views are only ever made visible here; no code in this class hides them again.
        iv_service_list_no_result.visibility = View.VISIBLE
        tv_service_list_no_result.visibility = View.VISIBLE
    }

    override fun getTheServiceType(): String? {
        return serviceType
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_merchant2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        head_serviceList.setBackListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                activity?.finish()
            }

        })
        // An unrecognised tag is still stored as serviceType but leaves the header title
        // unchanged.
        arguments?.getString("TAG")?.let {
            serviceType = it
            when(it){
                "tyre"-> head_serviceList.setTitle("轮胎")
                "rescue"-> head_serviceList.setTitle("救援")
                "repair"-> head_serviceList.setTitle("机修")
                "upkeep"-> head_serviceList.setTitle("保养")
                "beautify"-> head_serviceList.setTitle("美容")
                else -> {}
            }
        }
        rv_service_list.run {
            layoutManager = GridLayoutManager(context, 2)
            // This adapter wraps the same data object that the presenter fills, so
            // notifyDataSetChanged there updates this grid.
            adapter = presenter.adapter
            setLoadingMoreEnabled(false)
            setPullRefreshEnabled(false)
            setRefreshProgressStyle(22)
            setLoadingMoreProgressStyle(7)
            setArrowImageView(R.drawable.iconfont_downgrey)
            defaultRefreshHeaderView.setRefreshTimeVisible(true)
            setLoadingListener(presenter)
        }
        // Must run after serviceType is set and the adapter is bound, so the tag mapping sees the
        // type and the results reach a visible list.
        presenter.start()
    }


}
