/*
 * Shows the payment fragment, which hands its click targets to the presenter and sends it the
 * fragment's arguments once the view exists. The presenter then drives the screen back through
 * showTotal and choosePayWay. DecimalFormat formats the total, and startActivity forwards extras
 * under the same "bundle" key that PaymentActivity reads.
 */
package com.zenbebex.app.mvp.payment

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView

import com.zenbebex.app.R
import com.zenbebex.app.customerView.HeaderView
import com.zenbebex.app.util.requireView

import java.text.DecimalFormat

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class PaymentFragment : Fragment(), PaymentContract.View {

    override fun showMsg(msg: String) {
        super.showMsg(msg)
    }

    override lateinit var presenter: PaymentContract.Presenter

    /**
     * Checks one box and clears the other, so the two act as a single choice; any value other than
     * ZHIFUBAO or WEIXIN leaves both unchanged.
     */
    override fun choosePayWay(payWay: Int) {
        when (payWay) {
            PaymentActivity.Companion.ZHIFUBAO -> {
                requireView().findViewById<CheckBox>(R.id.cb_payment_zhifubao).isChecked = true
                requireView().findViewById<CheckBox>(R.id.cb_payment_weixin).isChecked = false
            }
            PaymentActivity.Companion.WEIXIN -> {
                requireView().findViewById<CheckBox>(R.id.cb_payment_weixin).isChecked = true
                requireView().findViewById<CheckBox>(R.id.cb_payment_zhifubao).isChecked = false
            }
        }
    }

    /**
     * Always shows two decimals, so a total of 12.5 appears as "¥ 12.50".
     */
    override fun showTotal(total: Double) {
        requireView().findViewById<TextView>(R.id.tv_payment_total).text =
            "¥ ${DecimalFormat("0.00").format(total)}"
    }

    override fun finish() {
        activity?.finish()
    }

    override fun startActivityForResult(cls: Class<*>, bundle: Bundle?) {}

    /**
     * The bundle travels under the "bundle" key, matching what PaymentActivity.onCreate reads from
     * its intent.
     */
    override fun startActivity(cls: Class<*>, bundle: Bundle?) {
        val intent = Intent(context, cls)
        intent.putExtra("bundle", bundle)
        startActivity(intent)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_payment, container, false)
    }

    /**
     * The presenter is read here, so the lateinit field must be set before the view is created, or
     * the first access throws.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<View>(R.id.view_zhifubao_bg).setOnClickListener(presenter)
        requireView().findViewById<View>(R.id.view_weixin_bg).setOnClickListener(presenter)
        requireView().findViewById<Button>(R.id.btn_payment_pay).setOnClickListener(presenter)
        requireView().findViewById<HeaderView>(R.id.headView_payment).setTitle("支付")
        requireView().findViewById<HeaderView>(R.id.headView_payment)
            .setBackListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    activity?.finish()
                }
            })
        // setData runs only when arguments exist, so with no "bundle" extra the presenter gets no
        // data at all.
        if (arguments != null)
            presenter.setData(arguments!!)
    }


}
