/*
 * Shows the detail of one order as the view side of OrderManageContract, with a presenter doing
 * the loading. newInstance stores the caller's bundle as the arguments. onCreate reads "orderId"
 * from it and registers for EventBus events. onViewCreated routes the navigation, back and car
 * clicks to the presenter and then calls presenter.start with that id. The presenter answers
 * through processOrderDetail, can read the latest map location, and navigates through
 * startActivity or finish.
 */
package com.zenbebex.app.mvp.orderManage

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.amap.api.location.AMapLocation
import com.bumptech.glide.Glide
import com.zenbebex.app.R
import com.zenbebex.app.http.bean.OrderDetail
import com.zenbebex.app.util.requireView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [OrderDetailFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class OrderDetailFragment : Fragment(), OrderManageContract.DetailView {
    /**
     * This is assigned from outside and also serves as the click listener for three views.
     */
    override lateinit var presenter: OrderManageContract.DetailPresenter
    private var mOrderId: Int? = null
    /**
     * Holds the last location delivered by EventBus and stays null until one arrives.
     */
    private var mLocation: AMapLocation? = null
    override val location: AMapLocation?
        get() = mLocation

    /**
     * Because the subscription is sticky, registering in onCreate delivers the most recently
     * posted location at once, as well as any later ones.
     */
    @Subscribe(sticky = true)
    fun onLocationListener(location: AMapLocation) {
        mLocation = location
    }

    override fun startActivity(cls: Class<*>, bundle: Bundle?) {
        // The target activity finds the bundle under the "bundle" extra, not as its own extras.
        startActivity(
                Intent(context, cls).putExtra("bundle", bundle)
        )
    }

    override fun finish() {
        // What the host activity does on back press decides whether only this fragment or the
        // whole screen goes away.
        activity?.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getInt returns 0 when the key is missing, so the id is null only when no arguments were
        // set at all.
        mOrderId = arguments?.getInt("orderId")
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_order_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter must be assigned before this point and must also implement
        // View.OnClickListener.
        requireView().findViewById<ImageView>(R.id.iv_order_detail_nav).setOnClickListener(presenter)
        requireView().findViewById<ImageView>(R.id.iv_order_detail_back).setOnClickListener(presenter)
        requireView().findViewById<View>(R.id.view_order_detail_car).setOnClickListener(presenter)
        presenter.start(mOrderId)
    }

    override fun onStop() {
        super.onStop()
        // After onStop no more locations are received, and mLocation keeps the last one.
        EventBus.getDefault().unregister(this)
    }

    override fun processOrderDetail(detail: OrderDetail) {
        requireView().findViewById<TextView>(R.id.tv_order_detail_title).text = detail.title
        Glide.with(this).load(detail.thumb).into(requireView().findViewById<ImageView>(R.id.iv_order_detail_carimg))
        // Orders of type "CARD" or "cosm" get no status or staff section.
        if (detail.type == "CARD" || detail.type == "cosm") {
        } else {
            // Without an assigned server, the plain status block is shown; with one, the status
            // block is shown along with the server's photo, name and phone. These views are only
            // made visible here and are never hidden again.
            if (detail.server == null) {
                requireView().findViewById<View>(R.id.view_order_detail_white_bg1).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_order_detail_status).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.iv_order_detail_separator1).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.iv_order_detail_hint).visibility = View.VISIBLE
            } else {
                requireView().findViewById<View>(R.id.view_order_detail_white_bg1_1).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_order_detail_status1_1).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.iv_order_detail_separator1_1).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.iv_order_detail_hint1_1).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.iv_order_detail_waiter_img).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_order_detail_waiter_name).visibility = View.VISIBLE
                // The grade view is shown, but its text is not set in this method.
                requireView().findViewById<TextView>(R.id.iv_order_detail_waiter_grade).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.iv_order_detail_waiter_phone).visibility = View.VISIBLE
                Glide.with(this).load(detail.server?.headpho).into(requireView().findViewById<ImageView>(R.id.iv_order_detail_waiter_img))
                requireView().findViewById<TextView>(R.id.tv_order_detail_waiter_name).text = detail.server?.username
                requireView().findViewById<TextView>(R.id.iv_order_detail_waiter_phone).text = detail.server?.mobile
            }
        }
        requireView().findViewById<TextView>(R.id.tv_order_detail_department_name).text = detail.dept?.name
        requireView().findViewById<TextView>(R.id.tv_order_detail_department_address).text = detail.dept?.addr
        // If dept is null, the string template writes the word "null" into these two lines, while
        // the name and address fields above receive null and show as empty.
        requireView().findViewById<TextView>(R.id.tv_order_detail_department_time).text = "营业时间:${detail.dept?.licenseTimes}"
        requireView().findViewById<TextView>(R.id.tv_order_detail_department_call).text = "服务热线:${detail.dept?.phone}"
    }

    override fun startActivityForResult(cls: Class<*>, bundle: Bundle?) {
    }

    companion object {
        @JvmStatic
        fun newInstance(param1: Bundle?): OrderDetailFragment {
            // The passed bundle becomes the arguments as it is, so it should carry the "orderId"
            // int that onCreate reads.
            val fragment = OrderDetailFragment()
            fragment.arguments = param1
            return fragment
        }
    }
}
