/*
 * Shows a rental car list under a dropdown filter menu for brand, price and type, and passes user
 * input to a RentContract.CarListPresenter, which holds the request, the adapters and the
 * listeners. Pick-up and return times and the location arrive as sticky EventBus events once the
 * view is created and registered. Filters passed to addSelector appear as removable chips kept in
 * `strings`, a list the selector adapter shares. Removing a chip or pressing reset clears the
 * matching request fields and grid checks, then refetches with replace=true. The presenter reports
 * back through processCarList, processBrandView and processBrandLetterChange.
 */
package com.zenbebex.app.mvp.rent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.GridView
import android.widget.TextView

import com.amap.api.location.AMapLocation
import com.zenbebex.app.R
import com.zenbebex.app.customerView.AZSideBarView
import com.zenbebex.app.customerView.AZTitleDecoration
import com.zenbebex.app.http.bean.CarListBean
import com.zenbebex.app.util.CommonUtil

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.fragment_car_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CarListFragment : Fragment(), RentContract.CarListView {
    /**
     * Set from the "service" argument in onViewCreated. It stays false when there are no arguments
     * or no such key.
     */
    var fromService = false
    override val serviceFrom: Boolean get() = fromService

    /**
     * Keeps at most one chip per key: an existing entry for `index` is removed and the new one is
     * appended. For example, [(PRICE,"a"),(BRAND,"b")] with addSelector(PRICE,"c") becomes
     * [(BRAND,"b"),(PRICE,"c")]. Both chip views are made visible first, so the first chip shows
     * the row again after it was hidden.
     */
    override fun addSelector(index: Int, s: String) {
        tv_car_list_reset.visibility = View.VISIBLE
        tv_car_list_selector.visibility = View.VISIBLE
        val indexes: MutableList<Int> = MutableList(strings.size, init = {
            strings[it].first
        })
        val i = indexes.indexOf(index)
        if (i >= 0)
            strings.removeAt(i)
        strings.add(Pair(index, s))
        selectorAdapter.notifyDataSetChanged()
    }

    /**
     * Backing list of the selector adapter. Every change must be followed by notifyDataSetChanged,
     * as each change here does.
     */
    val strings: ArrayList<Pair<Int, String>> = arrayListOf()
    val selectorAdapter = RentSelectorAdapter(strings)
    /**
     * Must be assigned before onViewCreated, which reads it right away.
     */
    override lateinit var presenter: RentContract.CarListPresenter
    /**
     * Set in onAttach and cleared in onDetach. It is null while detached.
     */
    override var mContext: Context? = null
    private lateinit var rvCarBrandList: RecyclerView
    private val headers: Array<String> = arrayOf("品牌", "价格", "类型")
    private val popupViews: ArrayList<View> = arrayListOf()

    override fun closeMenu() {
        dropdownmenu_car_list.closeMenu()
    }

    /**
     * The bundle travels as a single "bundle" extra, which may be null, not merged into the
     * intent's extras.
     */
    override fun startActivity(cls: Class<*>, bundle: Bundle?) {
        val intent = Intent(context, cls)
        intent.putExtra("bundle", bundle)
        startActivity(intent)
    }

    /**
     * Does nothing once the fragment has no activity.
     */
    override fun finish() {
        activity?.onBackPressed()
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_car_list, container, false)
    }

    /**
     * Sticky, so the last posted location is delivered as soon as onViewCreated registers. It is
     * not removed, so a recreated view receives it again.
     */
    @Subscribe(sticky = true)
    fun onReceiveLocation(location:AMapLocation){
        tv_car_list_location.text = location.poiName
        presenter.setLocation(location)

    }

    @Subscribe(sticky = true)
    fun onReceiveTime(pair: Pair<Calendar, Calendar>) {
        tv_car_list_start.text = "取车：${SimpleDateFormat("MM-dd  HH:mm", Locale.CHINA).format(pair.first.time)}"
        tv_car_list_end.text = "还车：${SimpleDateFormat("MM-dd  HH:mm", Locale.CHINA).format(pair.second.time)}"
        // The return time is passed first and the pick-up time second.
        tv_car_list_interval.text = "──${CommonUtil.diffDay(pair.second, pair.first)}天──"
        EventBus.getDefault().removeStickyEvent(Pair::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registration here is paired with unregister in onDestroyView. This keeps event handlers
        // from touching synthetic views after they are gone.
        EventBus.getDefault().register(this)
        arguments?.let { fromService = it.getBoolean("service") }
        tv_car_list_selector.adapter = selectorAdapter

        // The clicked `position` indexes `strings` directly, because the adapter shows that same
        // list.
        tv_car_list_selector.setOnItemClickListener { _, view, position, id ->
            val request = presenter.request
            // The keys are the ones passed to addSelector. Brand has no grid to uncheck, so only
            // its request field is cleared.
            when (strings[position].first) {
                CarListPresenter.BRAND -> {
                    request.brand = null
                }
                CarListPresenter.PRICE -> {
                    request.downPay = null
                    presenter.priceAdapter.setCheckItem(-1)
                }
                CarListPresenter.VEHICLETYPE -> {
                    request.carType = null
                    presenter.vehicleTypeAdapter.setCheckItem(-1)
                }
                CarListPresenter.VARIABLEBOX -> {
                    request.driveType = null
                    presenter.variableBoxTypeAdapter.setCheckItem(-1)
                }
                CarListPresenter.SEATING -> {
                    request.seatNumber = null
                    presenter.seatingTypeAdapter.setCheckItem(-1)
                }
            }
            // The request is cleared before the refetch, so the new load no longer applies the
            // removed filter. The chip is then dropped from the list.
            presenter.fetchCarsData(request, true)
            strings.removeAt(position)
            selectorAdapter.notifyDataSetChanged()
            // With no chips left, the chip row and the reset button are hidden, the reverse of
            // addSelector.
            if (strings.size == 0) {
                tv_car_list_reset.visibility = View.GONE
                tv_car_list_selector.visibility = View.GONE
            }
        }
        // Clears all five filter fields and all four grid checks, whatever chips were showing,
        // then refetches as a replacing load.
        tv_car_list_reset.setOnClickListener {
            strings.clear()
            selectorAdapter.notifyDataSetChanged()
            presenter.priceAdapter.setCheckItem(-1)
            presenter.vehicleTypeAdapter.setCheckItem(-1)
            presenter.variableBoxTypeAdapter.setCheckItem(-1)
            presenter.seatingTypeAdapter.setCheckItem(-1)
            val request = presenter.request
            request.brand = null
            request.downPay = null
            request.carType = null
            request.driveType = null
            request.seatNumber = null
            presenter.fetchCarsData(request, true)
            tv_car_list_selector.visibility = View.GONE
            tv_car_list_reset.visibility = View.GONE
            var anim = AnimationUtils.loadAnimation(mContext, R.anim.anim)
            anim.interpolator = AccelerateDecelerateInterpolator()
            tv_car_list_reset.animation = anim

            anim = AnimationUtils.loadAnimation(mContext, R.anim.anim)
            anim.interpolator = AccelerateDecelerateInterpolator()
            tv_car_list_selector.animation = anim
        }
        tv_car_list_location.setOnClickListener(presenter)
        iv_car_list_back.setOnClickListener(presenter)

        rv_rent_car_list.layoutManager = LinearLayoutManager(rv_rent_car_list.context)
        // The load-more and refresh callbacks go to the presenter through setLoadingListener.
        rv_rent_car_list.isLoadingMoreEnabled = true
        rv_rent_car_list.setRefreshProgressStyle(22)
        rv_rent_car_list.setLoadingMoreProgressStyle(7)
        rv_rent_car_list.setArrowImageView(R.drawable.iconfont_downgrey)
        rv_rent_car_list.defaultRefreshHeaderView.setRefreshTimeVisible(true)
        rv_rent_car_list.setLoadingListener(presenter)
        //品牌列表视图
        val serialView = layoutInflater.inflate(R.layout.view_rent_car_brand, null)
        // rvCarBrandList is lateinit and processBrandView and processBrandLetterChange read it, so
        // it is assigned before presenter.start().
        rvCarBrandList = serialView.findViewById(R.id.recycler_list) as RecyclerView
        val sideBarView = serialView.findViewById(R.id.bar_list) as AZSideBarView
        rvCarBrandList.layoutManager = LinearLayoutManager(mContext)
        rvCarBrandList.addItemDecoration(AZTitleDecoration(AZTitleDecoration.TitleAttributes(mContext)))
        sideBarView.setOnLetterChangeListener(presenter)

        presenter.start()

        //价格视图
        val priceView = GridView(mContext)
        priceView.setBackgroundResource(R.color.white)
        priceView.numColumns = 3
        // The `!!` throws if mContext is null, so this code needs the fragment to be attached.
        priceView.horizontalSpacing = mContext?.resources?.getDimension(R.dimen.dp_40)?.toInt()!!
        priceView.verticalSpacing = mContext?.resources?.getDimension(R.dimen.dp_20)?.toInt()!!
        val padding = mContext?.resources?.getDimension(R.dimen.dp_12)!!.toInt()
        priceView.setPadding(padding, padding, padding, padding)

        //类型视图
        val typeView = layoutInflater.inflate(R.layout.view_rent_car_type, null)
        val vehicleTypeView = typeView.findViewById(R.id.gv_rent_vehicle_type) as HeaderGridView
        vehicleTypeView.addHeaderView(TextView(mContext).apply { text = "车型" })
        vehicleTypeView.setOnItemClickListener(presenter.vehicleListener)
        val variableBoxTypeView = typeView.findViewById(R.id.gv_rent_variable_box) as HeaderGridView
        variableBoxTypeView.addHeaderView(TextView(mContext).apply { text = "变速箱" })
        variableBoxTypeView.setOnItemClickListener(presenter.variableBoxListener)
        val seatingTypeView = typeView.findViewById(R.id.gv_rent_seating) as HeaderGridView
        seatingTypeView.addHeaderView(TextView(mContext).apply { text = "座位数" })
        seatingTypeView.setOnItemClickListener(presenter.seatingListener)
        typeView.findViewById<Button>(R.id.btn_rent_confirm).setOnClickListener(presenter)

        // The order of these views must match `headers`: brand, price, type. A view created again
        // for this fragment starts a new list.
        popupViews.clear()
        popupViews.add(serialView)
        popupViews.add(priceView)
        popupViews.add(typeView)

        // The dropdown pairs headers and popupViews by position, so both lists must have the same
        // length and order.
        dropdownmenu_car_list.setDropDownMenu(headers.toMutableList(), popupViews)

        //设置主视图的
        rv_rent_car_list.adapter = presenter.viewAdapter
        priceView.adapter = presenter.priceAdapter
        priceView.setOnItemClickListener(presenter.priceListener)

        //类型视图
        vehicleTypeView.adapter = presenter.vehicleTypeAdapter
        variableBoxTypeView.adapter = presenter.variableBoxTypeAdapter
        seatingTypeView.adapter = presenter.seatingTypeAdapter
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        mContext = null
    }

    override fun showMsg(msg: String) {
        super<RentContract.CarListView>.showMsg(msg)
    }


    /**
     * `replace` marks a fresh load, from a refresh or a filter change, as opposed to a load-more
     * page.
     */
    override fun processCarList(data: CarListBean, replace: Boolean) {
        if (replace) {
            rv_rent_car_list?.refreshComplete()
            // A replacing load only ends the refresh and toggles the empty-result image. A null
            // `rows` counts as not empty and hides the image. It returns so that load-more state
            // is left unchanged. With the view gone (Back before the result), nothing is shown.
            if (data.rows?.isEmpty() == true)
                iv_rent_car_no_result?.visibility = View.VISIBLE
            else
                iv_rent_car_no_result?.visibility = View.INVISIBLE
            return
        }
        // The synthetic view is null once the view is destroyed. In that case the load-more result
        // is dropped.
        if (rv_rent_car_list != null) {
            // An empty page ends paging. A null `rows` counts as more data and only completes the
            // current load.
            val isNoMore = data.rows?.isEmpty() == true
            if (isNoMore) {
                //没有更多的数据
                rv_rent_car_list.setNoMore(true)
            } else {
                rv_rent_car_list.loadMoreComplete()
            }
        }
    }

    override fun processBrandView() {
        // Attaches the presenter's brand adapter when the presenter signals it is ready.
        rvCarBrandList.adapter = presenter.brandsAdapter
    }

    /**
     * A position of -1 means no match and is ignored. Otherwise the matching brand is scrolled to
     * the top with zero offset.
     */
    override fun processBrandLetterChange(position: Int) {
        if (position != -1) {
            if (rvCarBrandList.layoutManager is LinearLayoutManager) {
                // The layout manager was set to a LinearLayoutManager in onViewCreated, so the
                // other branch only runs if it was replaced.
                val layoutManager = rvCarBrandList.layoutManager as LinearLayoutManager
                layoutManager.scrollToPositionWithOffset(position, 0)
            } else
                rvCarBrandList.layoutManager!!.scrollToPosition(position)
        }
    }

    override fun startActivityForResult(cls: Class<*>, bundle: Bundle?) {

    }

}
