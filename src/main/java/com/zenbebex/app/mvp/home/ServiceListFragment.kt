/*
 * Lists nearby service providers, fed by sticky EventBus events. onViewCreated registers with the
 * bus, routes clicks to the presenter, turns off paging and pull-to-refresh, and starts the
 * presenter. The presenter hands back an adapter through setAdapter. The last location and
 * provider list arrive on registration and are passed to the presenter, and onDestroyView
 * unregisters.
 */
package com.zenbebex.app.mvp.home

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.amap.api.location.AMapLocation
import com.zenbebex.app.R
import com.zenbebex.app.http.bean.ServiceProviderListBean
import com.zaaach.citypicker.CityPicker
import com.zaaach.citypicker.adapter.OnPickListener
import com.zaaach.citypicker.model.NewCity
import kotlinx.android.synthetic.main.fragment_service_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"


class ServiceListFragment : Fragment(), HomeContract.SLView {

    override fun startActivityForResult(cls: Class<*>, bundle: Bundle?) {
    }

    /**
     * The last location received; the city picker uses its city as the located city.
     */
    var amapLocation: AMapLocation? = null

    override lateinit var presenter: HomeContract.SLPresent

    override fun showMsg(msg: String) {
        super.showMsg(msg)
    }

    override fun setAdapter(adapter: RecyclerView.Adapter<*>) {
        rv_service_list.adapter = adapter
    }

    /**
     * The bundle travels as a single extra named "bundle".
     */
    override fun startActivity(cls: Class<*>, bundle: Bundle?) {
        startActivity(Intent(context, cls).putExtra("bundle", bundle))
    }

    /**
     * Finishing is done as a back press on the host activity.
     */
    override fun finish() {
        activity?.onBackPressed()
    }


    /**
     * Sticky, so it fires on registration with the last posted location. The city label is cut at
     * the first occurrence of that character.
     */
    @Subscribe(sticky = true)
    fun onLocationListener(location: AMapLocation) {
        amapLocation = location
        presenter.setLocation(amapLocation!!)
        tv_service_list_city.text = location.city.substringBefore("市")
    }

    /**
     * Every provider list posted goes to the presenter, including the last one posted before
     * registration.
     */
    @Subscribe(sticky = true)
    fun onDataListener(data: ServiceProviderListBean) {
        presenter.processData(data)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_service_list, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
        tv_service_list_city.setOnClickListener(presenter)
        tv_service_map.setOnClickListener(presenter)
        rv_service_list.layoutManager = LinearLayoutManager(rv_service_list.context)
        rv_service_list.setLoadingMoreEnabled(false)
        rv_service_list.setPullRefreshEnabled(false)
        presenter.start()
    }

    /**
     * Matches the register in onViewCreated, so a recreated view registers again without a
     * duplicate.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * A picked city only changes the label here; it is not passed to the presenter.
     */
    override fun showCityPicker() {
        CityPicker.getInstance()
                .setFragmentManager(activity?.supportFragmentManager)
                .setLocatedCity(amapLocation?.city)
                .setOnPickListener(object : OnPickListener {
                    override fun onPick(position: Int, data: NewCity?) {
                        data?.city_name?.let {
                            tv_service_list_city.text = it
                        }
                    }

                    override fun onLocate() {
                        showMsg("定位失败，请手动选择城市")
                    }
                })
                .show()
    }


}
