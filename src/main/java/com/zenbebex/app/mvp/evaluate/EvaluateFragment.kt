/*
 * Drives the vehicle evaluation screen. It inflates the layout, then in onViewCreated wires the
 * header's back action, the confirm button and the VIN input field to the presenter. The presenter
 * must be assigned before the view is created. It calls back into the fragment to hide the
 * keyboard, show messages, close the activity or pass car data to EvaluateActivity.
 */
package com.zenbebex.app.mvp.evaluate

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText

import com.zenbebex.app.R
import com.zenbebex.app.customerView.HeaderView
import com.zenbebex.app.http.bean.VinCodeBean
import com.zenbebex.app.util.CommonUtil

class EvaluateFragment : Fragment(), EvaluateContract.View{


    /**
     * Set from EvaluatePresenter's init block; reading it before a presenter is constructed
     * throws.
     */
    override lateinit var presenter: EvaluateContract.Presenter
    override fun showMsg(msg: String) {
        super<EvaluateContract.View>.showMsg(msg)
    }
    override fun hideInput() {
        activity?.let {
            CommonUtil.hideInput(it)
        }
    }

    /**
     * Casts the host activity, so this only works inside EvaluateActivity; under any other host it
     * throws ClassCastException.
     */
    override fun gotoCarInfoView(data: VinCodeBean) {
        (this.activity as EvaluateActivity).gotoCarInfoView(data)
    }

    override fun startActivity(cls: Class<*>, bundle: Bundle?) {
    }

    override fun startActivityForResult(cls: Class<*>, bundle: Bundle?) {
    }

    override fun finish() {
        activity?.finish()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_evaluate, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<HeaderView>(R.id.iv_evaluate_header).setTitle("车辆评估")
        // One presenter object receives back clicks, confirm clicks and text changes; its onClick
        // tells the clicks apart by view id.
        view.findViewById<HeaderView>(R.id.iv_evaluate_header).setBackListener(presenter)
        view.findViewById<Button>(R.id.btn_evaluate_confirm).setOnClickListener(presenter)
        view.findViewById<EditText>(R.id.iv_evaluate_input).addTextChangedListener(presenter)
    }
}

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
