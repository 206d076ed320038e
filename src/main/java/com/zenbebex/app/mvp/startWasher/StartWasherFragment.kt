/*
 * Shows the start-washing screen. It takes the QR code from its "data" argument and keeps the
 * latest location from sticky EventBus events. Both reach its presenter through the contract
 * getters. Clicks on the start and close images go to the presenter, which the presenter can
 * answer by showing or hiding a mask with a progress bar.
 */
package com.zenbebex.app.mvp.startWasher

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import com.amap.api.location.AMapLocation
import com.zenbebex.app.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class StartWasherFragment : Fragment(), StartWasherContract.View {
    override lateinit var presenter: StartWasherContract.Presenter

    var location: AMapLocation? = null
    var QRCode: String? = null

    override fun showMsg(msg: String) {
        super.showMsg(msg)
    }

    override fun showMask() {
        view!!.findViewById<View>(R.id.mask_start_washer).visibility = View.VISIBLE
        view!!.findViewById<ProgressBar>(R.id.pb_start_washer).visibility =
            View.VISIBLE
    }

    /**
     * Does nothing once the view is gone: the answer it follows can come after the screen closed.
     */
    override fun hideMask() {
        val view = view ?: return
        view.findViewById<View>(R.id.mask_start_washer).visibility = View.GONE
        view.findViewById<ProgressBar>(R.id.pb_start_washer).visibility = View.GONE
    }

    override fun getMapLocation(): AMapLocation? = location

    override fun getQRcode(): String? = QRCode

    /**
     * Closes the hosting activity if the fragment is still attached; otherwise it does nothing.
     */
    override fun finish() {
        activity?.finish()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_start_washer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered while the view exists, so a restart without a new view keeps getting events.
        EventBus.getDefault().register(this)
        QRCode = arguments?.getString("data")
        // The presenter must be assigned before this point, since reading an unset lateinit
        // property throws.
        this.view!!.findViewById<ImageView>(R.id.iv_start_washer_start).setOnClickListener(presenter)
        this.view!!.findViewById<ImageView>(R.id.iv_start_washer_close).setOnClickListener(presenter)
    }

    /**
     * Sticky delivery hands over the most recent location posted before registration, so a
     * location obtained earlier is not lost.
     */
    @Subscribe(sticky = true)
    fun onLocationListener(location: AMapLocation) {
        // Stays null until the first location event arrives.
        this.location = location
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistered with the view; onViewCreated registers again for a new one.
        EventBus.getDefault().unregister(this)
    }

    private fun startWasher() {

    }

    override fun startActivity(cls: Class<*>, bundle: Bundle?) {

    }

    override fun startActivityForResult(cls: Class<*>, bundle: Bundle?) {

    }

}
