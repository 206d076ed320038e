/*
 * Shows the records of one ViolationBean in a list under a titled header. The bean and the title
 * come from the fragment arguments. A presenter must already be assigned, which the
 * ViolationDetailPresenter constructor does. onViewCreated hands the bean to that presenter and
 * starts it so it builds the adapter, then wires the header and the list to the presenter.
 */
package com.zenbebex.app.mvp.violation

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zenbebex.app.R
import com.zenbebex.app.customerView.HeaderView
import com.zenbebex.app.http.bean.ViolationBean
import com.jcodecraeer.xrecyclerview.XRecyclerView

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class ViolationDetailFragment : Fragment(), ViolationContract.DetailView {

    /**
     * Read in onViewCreated; if no presenter has been constructed for this fragment by then, the
     * access throws.
     */
    override lateinit var presenter: ViolationContract.DetailPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_violation_detail, container, false)
    }

    override fun finish() {
        activity?.onBackPressed()
    }

    override fun startActivity(cls: Class<*>, bundle: Bundle?) {

    }

    override fun startActivityForResult(cls: Class<*>, bundle: Bundle?) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            presenter.apply {
                // setData must come before start, because start builds the adapter from the stored
                // data; the reverse order leaves the adapter null.
                setData((it.getSerializable("data") as ViolationBean))
                start()
            }
            // Throws if the arguments carry no title.
            this.view!!.findViewById<HeaderView>(R.id.headView_violation_detail).setTitle(it.getString("title")!!)
            // The presenter handles iv_header_back by calling finish(), which calls onBackPressed.
            this.view!!.findViewById<HeaderView>(R.id.headView_violation_detail).setBackListener(presenter)
            this.view!!.findViewById<XRecyclerView>(R.id.rv_violation_detail).layoutManager =  LinearLayoutManager(context)
            this.view!!.findViewById<XRecyclerView>(R.id.rv_violation_detail).setLoadingMoreEnabled(false)
            this.view!!.findViewById<XRecyclerView>(R.id.rv_violation_detail).adapter = presenter.adapter
        }
    }

}
