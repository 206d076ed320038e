/*
 * Hosts the pre-payment screen as the view half of the StartWasherContract pair and hands all
 * three button clicks to its presenter. It holds what the presenter needs to create an order: the
 * code from the "data" argument and the latest AMapLocation. The location arrives as a sticky
 * EventBus event while the view exists. Navigation requests from the presenter become Intents or
 * finish the host activity.
 */
package com.zenbebex.app.mvp.startWasher

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import com.amap.api.location.AMapLocation
import com.zenbebex.app.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class PrePayFragment : Fragment(), StartWasherContract.PreView {
    override fun startActivityForResult(cls: Class<*>, bundle: Bundle?) {
    }

    /**
     * The presenter checks this before reading lat and lon; without a location those properties
     * would yield the text "null".
     */
    override fun hasNotLocation(): Boolean =
        location == null

    override val lat: String
        get() = location?.latitude.toString()
    override val lon: String
        get() = location?.longitude.toString()
    override val code: String?
        get() = codeData

    /**
     * Filled from the arguments in onViewCreated; the presenter asserts it is non-null when it
     * builds the order.
     */
    var codeData: String?=null
    var location: AMapLocation? = null


    override lateinit var presenter: StartWasherContract.PrePresenter
    override fun showMsg(msg: String) {
        super.showMsg(msg)
    }

    override fun startActivity(cls: Class<*>, bundle: Bundle?) {
        val intent = Intent(context, cls)
        // The whole bundle travels as one extra under the key "bundle", so target activities must
        // read it back under that key; a null bundle is passed through as is.
        intent.putExtra("bundle", bundle)
        startActivity(intent)
    }

    override fun finish() {
        activity?.finish()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_pre_pay, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Because the subscriber is sticky, it receives the most recently posted location as soon
        // as it registers, not only later ones.
        EventBus.getDefault().register(this)
        codeData = arguments?.getString("data")
        // The presenter must be assigned before the view is created, or this access fails.
        getView()!!.findViewById<Button>(R.id.btn_pre_pay)
            .setOnClickListener(presenter)

        getView()!!.findViewById<Button>(R.id.btn_pre_pay_buy_vip)
            .setOnClickListener(presenter)
        getView()!!.findViewById<ImageView>(R.id.iv_pre_pay_close)
            .setOnClickListener(presenter)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistered with the view; onViewCreated registers again for a new one.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Each new location replaces the previous one, and only the latest is kept.
     */
    @Subscribe(sticky = true)
    fun onLocationListener(location: AMapLocation) {
        this.location = location
    }
}
