/*
 * Shows the list of nearby washers through an adapter taken from the presenter, and handles
 * QR-code scans that lead into StartWasherActivity. onViewCreated registers with EventBus, sets up
 * the list and makes the presenter the click listener. Sticky location events are passed to
 * presenter.fetchData. A scan result returns through onActivityResult with request code 1. It is
 * stored in qrCode and sent to presenter.checkQRcode, and gotoPay and gotoWasherStart later reuse
 * it. presenter must be assigned before the view is created.
 */
package com.zenbebex.app.mvp.home

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.amap.api.location.AMapLocation
import com.zenbebex.app.R
import com.zenbebex.app.mvp.startWasher.StartWasherActivity
import kotlinx.android.synthetic.main.fragment_wash.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class WashFragment : Fragment(), HomeContract.FindView {
    /**
     * lateinit, so reading it in onViewCreated before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var presenter: HomeContract.FPresenter

    /**
     * Holds the last successfully scanned code and is set before checkQRcode runs, so both launch
     * methods see the same value.
     */
    var qrCode: String? = null

    override fun gotoPay() {
        // Launches nothing until a scan has succeeded. The "type" extra, 0 here and 1 in
        // gotoWasherStart, is the only difference between the two launches.
        qrCode?:return
        val b = Bundle().apply { putString("data", qrCode); putInt("type",0) }
        startActivity(StartWasherActivity::class.java, b)
    }

    override fun gotoWasherStart() {
        qrCode?:return
        val b = Bundle().apply { putString("data", qrCode); putInt("type",1) }
        startActivity(StartWasherActivity::class.java, b)
    }

    override fun startActivity(cls: Class<*>, bundle: Bundle?) {
        // The extras are nested under the "bundle" key, so the target must read that bundle first
        // and then "data" and "type".
        val intent = Intent(context,cls).putExtra("bundle",bundle)
        startActivity(intent)
    }

    override fun startActivityForResult(cls: Class<*>, bundle: Bundle?) {
        val intent = Intent(context,cls)
        // Request code 1 is the value onActivityResult matches when handling a scan.
        startActivityForResult(intent, 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            if (data != null) {
                val bundle = data.extras
                if (bundle != null) {
                    // result_type 1: scan succeeded, 2: scan failed
                    if (bundle.getInt("result_type") == 1) {
                        val result = bundle.getString("result_string")
                        result?.let {
                            qrCode = result
                            presenter.checkQRcode(result)
                        }
                    } else if (bundle.getInt("result_type") == 2) {
                        Toast.makeText(context, "解析二维码失败", Toast.LENGTH_LONG).show()
                    }
                }
            }
        }

    }

    override fun finish() {

    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_wash, container, false)
    }


    /**
     * Because the subscription is sticky, registering in onViewCreated immediately delivers the
     * last posted location. The list is fetched even if the location arrived before this view
     * existed.
     */
    @Subscribe(sticky = true)
    fun onLocationListener(location: AMapLocation) {
        presenter.fetchData(location)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistered with the view; onViewCreated registers again for a new one.
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)

        rv_wash_list.layoutManager = LinearLayoutManager(context)
        rv_wash_list.setPullRefreshEnabled(false)
        // presenter.adapter is read only after start() returns.
        presenter.start()

        rv_wash_list.adapter = presenter.adapter

        // One listener serves all four views, so the presenter must tell the clicks apart by the
        // view it receives.
        iv_wash_QR.setOnClickListener(presenter)
        tv_wash_QR.setOnClickListener(presenter)
        iv_wash_juan.setOnClickListener(presenter)
        tv_wash_juan.setOnClickListener(presenter)

    }


}
