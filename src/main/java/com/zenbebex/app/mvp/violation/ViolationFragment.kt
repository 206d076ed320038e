/*
 * Shows the violation query form and passes the presenter's results on to its host. The fragment
 * wires the back button, the query button and three text fields to the presenter, and the
 * presenter does the checking and the network work. When the presenter reports a result, the
 * fragment forwards it through the hook its host set. Both lateinit fields must be set before use:
 * presenter before onViewCreated, and the hook before the first result arrives.
 */
package com.zenbebex.app.mvp.violation

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zenbebex.app.R
import com.zenbebex.app.http.bean.ViolationBean
import com.zenbebex.app.util.CommonUtil
import kotlinx.android.synthetic.main.fragment_violation.view.*

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 */
class ViolationFragment : Fragment(), ViolationContract.View {
    /**
     * Set only by setHook; if a result arrives before that, gotoDetailView throws an
     * UninitializedPropertyAccessException.
     */
    private lateinit var listener: FragmentHook
    override lateinit var presenter: ViolationContract.Presenter

    interface FragmentHook {
        fun gotoDetailView(data: ViolationBean, title: String)
    }

    fun setHook(listener: FragmentHook) {
        this.listener = listener
    }

    override fun startActivity(cls: Class<*>, bundle: Bundle?) {

    }

    override fun startActivityForResult(cls: Class<*>, bundle: Bundle?) {

    }

    /**
     * The soft keyboard is hidden first, and only while the fragment is attached to an activity;
     * the data and title are then passed through unchanged.
     */
    override fun gotoDetailView(data: ViolationBean, title: String) {
        activity?.let {
            CommonUtil.hideInput(it)
        }
        listener.gotoDetailView(data, title)
    }

    /**
     * Does nothing when the fragment is not attached to an activity.
     */
    override fun finish() {
        activity?.finish()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_violation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.headView_violation.setTitle("违章查询")
        // presenter must be assigned before the view is created and must also implement
        // View.OnClickListener; one listener serves both the back button and
        // the query button.
        view.headView_violation.setBackListener(presenter)

        // Each watcher stores its field's latest trimmed text in the presenter, which checks those
        // stored values when the query button is clicked.
        view.car_NO_content.addTextChangedListener(presenter.NOwatcher)
        view.car_VIN_content.addTextChangedListener(presenter.VINwatcher)
        view.car_engine_content.addTextChangedListener(presenter.enginewatcher)
        view.btn_violation_inquire.setOnClickListener(presenter)
    }
}
