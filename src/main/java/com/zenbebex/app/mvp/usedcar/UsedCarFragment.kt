/*
 * Acts as the view of the used-car screen in an MVP pair. It hands nearly every widget's clicks,
 * text and list events to the presenter, and the presenter calls back through the overridden
 * methods to update the list, brand panel, search box and city label. initView builds the four
 * drop-down popups in the same order as the header titles. It calls presenter.start() before
 * attaching any presenter-owned adapter. Sticky location events arrive through EventBus from
 * onViewCreated until onDestroyView.
 */
package com.zenbebex.app.mvp.usedcar

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ListView

import com.amap.api.location.AMapLocation
import com.zenbebex.app.R
import com.zenbebex.app.customerView.AZSideBarView
import com.zenbebex.app.customerView.AZTitleDecoration
import com.zenbebex.app.http.bean.CarListBean
import com.zenbebex.app.util.CommonUtil
import com.zaaach.citypicker.CityPicker
import com.zaaach.citypicker.adapter.OnPickListener
import com.zaaach.citypicker.model.NewCity

import kotlinx.android.synthetic.main.fragment_used_car.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class UsedCarFragment : Fragment(), UsedCarContract.View {
    /**
     * Set in onAttach and cleared in onDetach; initView force-unwraps resources from it, so
     * initView only works while the fragment is attached.
     */
    override var mContext: Context? = null
    override lateinit var presenter: UsedCarContract.Presenter
    private var mLocation: AMapLocation? = null // 坐标
    private lateinit var rvCarBrandList: RecyclerView
    private val headers = arrayOf("默认排序", "品牌", "首付", "车价")
    private val popupViews = ArrayList<View>()
    /**
     * Read from the "service" argument in onViewCreated, stays false when there are no arguments,
     * and reaches the presenter through serviceFrom.
     */
    var fromService: Boolean = false

    override val serviceFrom: Boolean
        get() {
            return fromService
        }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        this.mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_used_car, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            this.fromService = it.getBoolean("service")
        }
        // With a sticky subscription, a location posted earlier can be delivered during register
        // itself, which is before initView and before presenter.start(), so presenter.setCity may
        // run first.
        EventBus.getDefault().register(this)
        initView()
    }

    private fun initView() {

        // The one presenter object serves as click listener, editor action listener and text
        // watcher for several views, so it must tell them apart by the view it receives.
        tv_used_car_reset.setOnClickListener(presenter)
        tv_used_car_selector.adapter = presenter.selectorAdapter
        tv_used_car_selector.setOnItemClickListener(presenter.selectorListener)
        tv_used_car_search_clear.setOnClickListener(presenter)
        iv_used_car_back.setOnClickListener(presenter)
        tv_used_car_city.setOnClickListener(presenter)
        iv_used_car_search_btn.setOnClickListener(presenter)
        iv_used_car_msg.setOnClickListener(presenter)
        et_used_car_search.setOnEditorActionListener(presenter)
        et_used_car_search.addTextChangedListener(presenter)

        // The list supports pull-to-refresh and load-more, and both go to the presenter through
        // setLoadingListener; the presenter answers with processCarList.
        rv_used_car_list.run {
            layoutManager = LinearLayoutManager(context)
            setLoadingMoreEnabled(true)
            setRefreshProgressStyle(22)
            setLoadingMoreProgressStyle(7)
            setArrowImageView(R.drawable.iconfont_downgrey)
            defaultRefreshHeaderView.setRefreshTimeVisible(true)
        }

        rv_used_car_list.setLoadingListener(presenter)

        val orderTypeItem = ListView(context)
        orderTypeItem.dividerHeight = 0

        // 品牌: brand list with a letter side bar
        val carBrandView = layoutInflater.inflate(R.layout.view_used_car_brand, null)
        // Kept as a field because processBrandView sets its adapter later and
        // processBrandLetterChange scrolls it.
        rvCarBrandList = carBrandView.findViewById(R.id.recycler_list)
        val listBar = carBrandView.findViewById<AZSideBarView>(R.id.bar_list)
        rvCarBrandList.layoutManager = LinearLayoutManager(context)
        rvCarBrandList.addItemDecoration(AZTitleDecoration(AZTitleDecoration.TitleAttributes(context)))
        // Letter taps go to the presenter, which turns a letter into a list position and calls
        // processBrandLetterChange.
        listBar.setOnLetterChangeListener(presenter)


        //首付
        val gridViewDownPay = GridView(mContext)
        val padding = mContext?.resources?.getDimension(R.dimen.dp_12)!!.toInt()
        gridViewDownPay.setBackgroundResource(R.color.white)
        gridViewDownPay.numColumns = 3
        gridViewDownPay.horizontalSpacing = mContext?.resources?.getDimension(R.dimen.dp_40)?.toInt()!!
        gridViewDownPay.verticalSpacing = mContext?.resources?.getDimension(R.dimen.dp_20)?.toInt()!!
        gridViewDownPay.setPadding(padding, padding, padding, padding)


        //价格
        val gridViewPrice = GridView(mContext)
        gridViewPrice.setBackgroundResource(R.color.white)
        gridViewPrice.numColumns = 3
        gridViewPrice.horizontalSpacing = mContext?.resources?.getDimension(R.dimen.dp_40)?.toInt()!!
        gridViewPrice.verticalSpacing = mContext?.resources?.getDimension(R.dimen.dp_20)?.toInt()!!
        gridViewPrice.setPadding(padding, padding, padding, padding)

        // Popup order must match headers: sort list, brand, down payment, price, each at the same
        // index as its title. A view created again for this fragment starts a new list.
        popupViews.clear()
        popupViews.add(orderTypeItem)
        popupViews.add(carBrandView)
        popupViews.add(gridViewDownPay)
        popupViews.add(gridViewPrice)

        // Titles and popups are paired by index, so the first title opens the sort list, and so
        // on.
        dropdownmenu_used_car.setDropDownMenu(headers.toMutableList(), popupViews)

        // Every presenter adapter is read only after start returns, so whatever start prepares is
        // in place before the views use it.
        presenter.start()
        rv_used_car_list.adapter = presenter.viewAdapter

        orderTypeItem.adapter = presenter.orderTypesAdapter
        orderTypeItem.setOnItemClickListener(presenter.orderTypeItemListener)

        gridViewDownPay.adapter = presenter.downPaysAdapter
        gridViewDownPay.setOnItemClickListener(presenter.downPayItemListener)

        gridViewPrice.adapter = presenter.pricesAdapter
        gridViewPrice.setOnItemClickListener(presenter.priceItemListener)
    }

    override fun onDetach() {
        super.onDetach()
        this.mContext = null
    }


    @Subscribe(sticky = true)
    override fun onLocationListener(location: AMapLocation) {
        this.mLocation = location
        // For example, a city of "杭州市" shows as "杭州". A name without the suffix is shown
        // unchanged.
        tv_used_car_city.text = location.city.substringBefore("市")
        // The presenter gets the full city name, while the label shows the shortened one.
        presenter.setCity(location.city)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Registration happens only in onViewCreated, so it lasts as long as the view: a stopped
        // screen still gets location events.
        EventBus.getDefault().unregister(this)
    }


    override fun hideInput() {
        activity?.let {
            CommonUtil.hideInput(it)
        }
    }

    override fun processBrandView() {
        rvCarBrandList.adapter = presenter.brandsAdapter
    }

    /**
     * -1 stands for a letter with no matching brand and is ignored. scrollToPositionWithOffset
     * puts the item at the top of the list, while scrollToPosition only brings it into view.
     */
    override fun processBrandLetterChange(position: Int) {
        if (position != -1) {
            if (rvCarBrandList.layoutManager is LinearLayoutManager) {
                val mLayoutManager = rvCarBrandList.layoutManager as LinearLayoutManager
                mLayoutManager.scrollToPositionWithOffset(position, 0)
            } else {
                rvCarBrandList.layoutManager!!.scrollToPosition(position)
            }
        }
    }


    /**
     * isReplace marks a refreshed first page, which ends the refresh spinner. Otherwise the data
     * is an appended page, where an empty page switches to no-more and anything else just ends the
     * load-more footer. Views are reached with safe calls, since a reply can arrive after the view
     * is gone.
     */
    override fun processCarList(data: CarListBean, isReplace: Boolean) {
        if (isReplace) {
            rv_used_car_list?.refreshComplete()
            // When rows is null, size == 0 is false, so the no-result image is hidden just as for
            // a non-empty page.
            if (data.rows?.size == 0) {
                iv_used_car_no_result?.visibility = View.VISIBLE
            } else {
                iv_used_car_no_result?.visibility = View.INVISIBLE
            }
        } else {
            rv_used_car_list?.let {
                if (data.rows?.size == 0) {
                    rv_used_car_list.setNoMore(true)
                } else {
                    rv_used_car_list.loadMoreComplete()
                }
            }

        }
    }


    override fun showSelector() {
        group_used_car_selector.visibility = View.VISIBLE
    }

    override fun hideSelector() {
        group_used_car_selector.visibility = View.GONE
    }

    override fun clearSearch() {
        et_used_car_search.text.clear()
    }

    override fun activateClear() {
        tv_used_car_search_clear.isEnabled = true
        context?.let {
            tv_used_car_search_clear.setTextColor(ContextCompat.getColor(it, R.color.colorPrimary))
        }
    }

    override fun deactivateClear() {
        tv_used_car_search_clear.isEnabled = false
        context?.let {
            tv_used_car_search_clear.setTextColor(ContextCompat.getColor(it, R.color.gray_99))
        }
    }

    override fun showCityPicker() {
        CityPicker.getInstance()
                .setFragmentManager(activity?.supportFragmentManager)
                .setLocatedCity(mLocation?.city)
                .setOnPickListener(object : OnPickListener {
                    // Nothing changes when the pick or its city_name is null; a picked name is
                    // shown without shortening.
                    override fun onPick(position: Int, data: NewCity?) {
                        data?.let {
                            it.city_name?.let {
                                tv_used_car_city.text = it
                                presenter.setCity(it)
                            }
                        }
                    }

                    override fun onLocate() {
                        // A failed locate in the picker only shows this message; the city stays
                        // unchanged.
                        showMsg("定位失败，请手动选择城市")
                    }
                })
                .show()
    }

    override fun startActivity(cls: Class<*>, bundle: Bundle?) {
        val intent = Intent(context, cls)
        // The receiving activity has to read the bundle from the "bundle" extra, not from its own
        // extras.
        intent.putExtra("bundle", bundle)
        startActivity(intent)
    }

    override fun startActivityForResult(cls: Class<*>, bundle: Bundle?) {
        // do nothing
    }


    override fun changedropdownmenu(text: String, isDefault: Boolean) {
        // Sets the title of the drop-down tab; isDefault is passed on to the menu unchanged.
        dropdownmenu_used_car.setTabText(text, isDefault)
    }

    override fun closeMenu() {
        dropdownmenu_used_car.closeMenu()
    }

    override fun showMsg(msg: String) {
        // Uses the interface's default showMsg; the override only makes that choice explicit.
        super<UsedCarContract.View>.showMsg(msg)
    }

    override fun finish() {
        activity?.let {
            it.finish()
        }
    }

}
