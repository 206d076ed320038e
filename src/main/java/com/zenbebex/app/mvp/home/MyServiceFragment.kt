/*
 * Shows either a prompt to search for and bind a merchant, or the bound merchant's card with its
 * service shortcuts. onViewCreated hands nearly every click to the presenter, which answers by
 * calling back into this view's goto, show and processBind methods. onStart picks which panel to
 * show from the stored user info, then starts the presenter. A merchant chosen in SearchActivity
 * comes back through onActivityResult, and sticky location events from EventBus go straight to the
 * presenter.
 */
package com.zenbebex.app.mvp.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.amap.api.location.AMapLocation
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zenbebex.app.R
import com.zenbebex.app.http.bean.MerchantInfoResp
import com.zenbebex.app.http.bean.MerchantSearchResp
import com.zenbebex.app.http.bean.UserInfo
import com.zenbebex.app.mvp.BaseFragment
import com.zenbebex.app.mvp.CommonInterface
import com.zenbebex.app.mvp.login.LoginActivity
import com.zenbebex.app.mvp.newcar.NewCarActivity
import com.zenbebex.app.mvp.rent.RentActivity
import com.zenbebex.app.mvp.search.SearchActivity
import com.zenbebex.app.mvp.serviceList.ServiceListActivity
import com.zenbebex.app.mvp.usedcar.UsedCarActivity
import com.orhanobut.hawk.Hawk
import kotlinx.android.synthetic.main.fragment_my_merchant.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class MyServiceFragment : BaseFragment(), HomeContract.MSView {

    /**
     * Set by the host and used to switch fragments for the wash and nearby shortcuts. While it is
     * null, those two clicks do nothing.
     */
    var hook: CommonInterface.fragmentHookWithData? = null

    companion object {
        const val REP = "repair"
        const val TY = "tyre"
        const val RES = "rescue"
        const val BE = "beautify"
        const val UP = "upkeep"
    }

    /**
     * Passes the category tag to ServiceListActivity under the key "TAG".
     */
    override fun gotoService(tag: String) {
        val bundle = Bundle()
        bundle.putString("TAG", tag)
        startActivity(ServiceListActivity::class.java, bundle)
    }

    override fun gotoWash() {
        hook?.switchFragment(null)
    }

    override lateinit var presenter: HomeContract.MSPresenter


    override fun gotoLogin(java: Class<LoginActivity>, bundle: Bundle?) {
        startActivity(LoginActivity::class.java, null)
    }

    /**
     * The qualified super picks the default implementation declared on HomeContract.MSView.
     */
    override fun showMsg(msg: String) {
        super<HomeContract.MSView>.showMsg(msg)
    }

    /**
     * The used-car, rent and new-car screens all get the same extras: a boolean "service" set to
     * true.
     */
    override fun gotoUsedCar() {
        val bundle = Bundle()
        bundle.putBoolean("service", true)
        startActivity(UsedCarActivity::class.java, bundle)
    }

    override fun gotoRentCar() {
        val bundle = Bundle()
        bundle.putBoolean("service", true)
        startActivity(RentActivity::class.java, bundle)
    }

    override fun gotoNewCar() {
        val bundle = Bundle()
        bundle.putBoolean("service", true)
        startActivity(NewCarActivity::class.java, bundle)
    }

    override fun startCall(intent: Intent) {
        startActivity(intent)
    }

    /**
     * If Glide fails to load the icon, the default shop header drawable is shown instead.
     */
    override fun showMerchant(data: MerchantInfoResp) {
        Glide.with(this)
                .load(data.ico)
                .apply(RequestOptions().error(R.drawable.shop_header_default))
                .into(iv_my_merchant_img)
        tv_my_merchant_name.text = data.name
        tv_my_merchant_location.text = data.addr
        // The flats-service views are hidden only when type is non-null and has no "B"; a null
        // type shows them.
        val flats = if (data.type != null && !data.type!!.contains("B")) View.GONE else View.VISIBLE
        // For example, type "AB" shows the three views and type "A" hides them.
        tv_my_merchant_flats_service.visibility = flats
        ll_my_merchant_flats_service1.visibility = flats
        ll_my_merchant_flats_service2.visibility = flats

    }

    /**
     * A null dept_id is ignored. Otherwise the merchant panel is shown first and the info is
     * fetched afterwards; showMerchant fills the panel in once the info arrives.
     */
    override fun processBind(dept_id: Int?) {
        dept_id?.let {
            setStatus(true)
            presenter.fetchMerchantInfo(it)
        }
    }

    /**
     * The no-merchant and has-merchant containers are always opposites, so exactly one of them is
     * visible.
     */
    fun setStatus(hasMerchant: Boolean) {
        if (hasMerchant) {
            cl_no_merchant.visibility = View.GONE
            cl_hava_merchant.visibility = View.VISIBLE
        } else {
            cl_no_merchant.visibility = View.VISIBLE
            cl_hava_merchant.visibility = View.GONE
        }
    }

    /**
     * INVISIBLE keeps the prompt's space in the layout while the chosen merchant name is shown.
     */
    override fun showBean(bean: MerchantSearchResp.RowsBean) {
        tv_myservice_search.visibility = View.INVISIBLE
        tv_myservice_search_result.visibility = View.VISIBLE
        tv_myservice_search_result.text = bean.name
    }

    /**
     * Request code 1 is the one onActivityResult checks for.
     */
    override fun gotoSearch() {
        startActivityForResult(SearchActivity::class.java, null, 1)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_my_merchant, container, false)
    }


    /**
     * presenter is lateinit and must be assigned before this runs, or the first use throws.
     * Registering here makes the sticky location handler fire at once with any location already
     * posted.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        EventBus.getDefault().register(this)
        tv_myservice_search.setOnClickListener(presenter)
        tv_myservice_search_result.setOnClickListener(presenter)
        btn_myservice_bind.setOnClickListener(presenter)
        tv_my_merchant_counsel.setOnClickListener(presenter)
        tv_my_merchant_navi.setOnClickListener(presenter)
        tv_my_merchant_new.setOnClickListener(presenter)
        tv_my_merchant_used.setOnClickListener(presenter)
        tv_my_merchant_rent.setOnClickListener(presenter)
        tv_my_merchant_wash.setOnClickListener(presenter)
        tv_my_merchant_beautify.setOnClickListener(presenter)
        tv_my_merchant_upkeep.setOnClickListener(presenter)
        tv_my_merchant_repair.setOnClickListener(presenter)
        tv_my_merchant_tyre.setOnClickListener(presenter)
        tv_my_merchant_rescue.setOnClickListener(presenter)
        // Nearby skips the presenter and asks the host to switch to the map tab.
        tv_my_merchant_nearby.setOnClickListener {
            hook?.switchFragment(Bundle().apply { putInt("tab", HomePresenter.MAP) })
        } // 附近门店
    }


    /**
     * Sticky, so a location posted before registration is still delivered; the presenter saves
     * each one.
     */
    @Subscribe(sticky = true)
    fun onLocationListener(location: AMapLocation) {
        presenter.saveLocation(location)
    }

    /**
     * Only request 1 with RESULT_OK and a non-null intent is handled. A missing "bean" extra
     * reaches the presenter as null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                data?.run {
                    presenter.setBeanData(getParcelableExtra("bean") as MerchantSearchResp.RowsBean?)
                }
            }
        }
    }

    /**
     * Runs on every start, so the panel follows the stored user. No user, or a deptId of null or
     * 0, shows the prompt; a deptId of 7 shows the merchant panel. A negative deptId matches no
     * branch and leaves the current visibility as it is.
     */
    override fun onStart() {
        super.onStart()
        when (val info = Hawk.get<UserInfo?>("user_info")) {
            null -> setStatus(false)
            else -> {
                val dept = info.deptId
                when {
                    dept == null -> setStatus(false)
                    dept == 0 -> setStatus(false)
                    dept > 0 -> setStatus(true)
                }
            }
        }
        // The presenter starts only after the panel has been chosen.
        presenter.start()
    }
}
