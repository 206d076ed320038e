/*
 * Shows the new-car list screen and passes all user input to a presenter. initView connects the
 * search box, buttons, refreshable list, brand side bar and four drop-down panels to presenter
 * listeners and adapters, then calls presenter.start. The presenter answers through the View
 * methods: it toggles the clear button and the selector, sets tab text, closes the menu, ends list
 * loading and scrolls the brand list. Both a sticky EventBus location event and the city picker
 * pass a city to presenter.setCity. presenter is lateinit and must be assigned before
 * onViewCreated, because initView reads it there.
 */
package com.zenbebex.app.mvp.newcar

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
import com.zenbebex.app.customerView.AZTitleDecoration
import com.zenbebex.app.http.bean.CarListBean
import com.zenbebex.app.util.CommonUtil
import com.zaaach.citypicker.CityPicker
import com.zaaach.citypicker.adapter.OnPickListener
import com.zaaach.citypicker.model.NewCity

import kotlinx.android.synthetic.main.fragment_new_car.*
import kotlinx.android.synthetic.main.view_new_car_brand.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * View side of NewCarContract. initView registers the presenter as the listener of the search box,
 * the buttons, the list and the brand side bar.
 */
class NewCarFragment : Fragment(), NewCarContract.View {

    companion object {
        const val FIRSTPAGE = 1
        const val PAGESIZE = 10
    }

    override lateinit var presenter: NewCarContract.Presenter
    override var mContext: Context? = null
    /**
     * Tab titles of the drop-down menu; popupViews must hold one panel for each entry, in the same
     * order.
     */
    private val headers = arrayOf("默认排序", "品牌", "首付", "车价")
    private val popupViews = ArrayList<View>()
    /**
     * Set only in initView; processBrandLetterChange and processBrandView throw
     * UninitializedPropertyAccessException if they are called before the view is created.
     */
    private lateinit var rvCarBrandList: RecyclerView
    /**
     * Last sticky location, null until an event arrives; showCityPicker then passes a null located
     * city.
     */
    private var mLocation: AMapLocation? = null

    override fun getServiceFrom(): Boolean {
        return fromService
    }

    override fun clearSearch() {
        et_new_car_search.text.clear()
    }

    override fun activateClear() {
        tv_new_car_search_clear.isEnabled = true
        context?.apply {
            tv_new_car_search_clear.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
        }
    }

    override fun deactivateClear() {
        tv_new_car_search_clear.isEnabled = false
        context?.apply {
            tv_new_car_search_clear.setTextColor(ContextCompat.getColor(this, R.color.gray_99))
        }
    }

    override fun hideSelector() {
        group_new_car_selector.visibility = View.GONE
    }

    override fun showSelector() {
        group_new_car_selector.visibility = View.VISIBLE
    }

    override fun changedropdownmenu(text: String, isDefault: Boolean) {
        dropdownmenu_new_car.setTabText(text, isDefault)
    }

    override fun closeMenu() {
        dropdownmenu_new_car.closeMenu()
    }

    /**
     * isReplace true means a refresh, false means a load-more; the ?. calls skip the update when
     * the synthetic lookup finds no list or image view.
     */
    override fun processCarList(data: CarListBean, isReplace: Boolean) {
        if (isReplace) {
            rv_new_car_list?.refreshComplete()
            // True only for a non-null empty list, so null rows hide the no-result image, just as
            // a non-empty page does.
            if (data.rows?.run { size == 0 } == true) {
                iv_new_car_no_result?.visibility = View.VISIBLE
            } else {
                iv_new_car_no_result?.visibility = View.INVISIBLE
            }
        } else {
            rv_new_car_list?.apply {
                // A load-more that returns 0 rows calls setNoMore(true); a page of 10 rows, or
                // null rows, only ends the loading state.
                if (data.rows?.run { size == 0 } == true) {
                    setNoMore(true)
                } else {
                    loadMoreComplete()
                }
            }
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Kept from onAttach until onDetach; initView reads it with !!, so building the view while
        // detached throws.
        mContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_new_car, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments, fromService keeps its value. A missing "service" key reads as false.
        // Read first: the sticky location and start() below already fetch the list.
        arguments?.getBoolean("service")?.let {
            fromService = it
        }
        EventBus.getDefault().register(this)
        initView()
    }

    private fun initView() {
        tv_new_car_reset.setOnClickListener(presenter)

        tv_new_car_selector.adapter = presenter.selectorAdapter
        tv_new_car_selector.setOnItemClickListener(presenter.selectorListener)

        tv_new_car_search_clear.setOnClickListener(presenter)
        iv_new_car_back.setOnClickListener(presenter)
        tv_new_car_city.setOnClickListener(presenter)
        iv_new_car_search_btn.setOnClickListener(presenter)
        iv_new_car_msg.setOnClickListener(presenter)
        et_new_car_search.setOnEditorActionListener(presenter)
        et_new_car_search.addTextChangedListener(presenter)

        rv_new_car_list.apply {
            layoutManager = LinearLayoutManager(context)
            setLoadingMoreEnabled(true)
            setRefreshProgressStyle(22)
            setLoadingMoreProgressStyle(7)
            setArrowImageView(R.drawable.iconfont_downgrey)
            defaultRefreshHeaderView.setRefreshTimeVisible(true)
            // The presenter receives the pull-to-refresh and load-more callbacks of this list.
            setLoadingListener(presenter)
        }

        val orderTypes = ListView(context).apply {
            dividerHeight = 0
        }
        // Inflated without a parent; it holds both the brand list and the letter side bar used
        // below.
        val brandView = layoutInflater.inflate(R.layout.view_new_car_brand, null)
        rvCarBrandList = brandView.recycler_list
        val azSideBar = brandView.bar_list
        val downPays = GridView(mContext)
        val prices = GridView(mContext)

        rvCarBrandList.apply {
            layoutManager = LinearLayoutManager(this@NewCarFragment.context)
            addItemDecoration(AZTitleDecoration(AZTitleDecoration.TitleAttributes(this@NewCarFragment.context)))
        }
        // Letter touches go to the presenter; processBrandLetterChange is the method that scrolls
        // the brand list.
        azSideBar.setOnLetterChangeListener(presenter)

        // dp_12 is converted to pixels and truncated by toInt, then used as the padding on all
        // four sides of both grids.
        val padding = mContext?.resources?.getDimension(R.dimen.dp_12)!!.toInt()
        downPays.apply {
            setBackgroundResource(R.color.white)
            numColumns = 3
            horizontalSpacing = this@NewCarFragment.mContext?.resources?.getDimension(R.dimen.dp_40)?.toInt()!!
            verticalSpacing = this@NewCarFragment.mContext?.resources?.getDimension(R.dimen.dp_20)?.toInt()!!
            setPadding(padding, padding, padding, padding)
        }
        prices.apply {
            setBackgroundResource(R.color.white)
            numColumns = 3
            horizontalSpacing = this@NewCarFragment.mContext?.resources?.getDimension(R.dimen.dp_40)?.toInt()!!
            verticalSpacing = this@NewCarFragment.mContext?.resources?.getDimension(R.dimen.dp_20)?.toInt()!!
            setPadding(padding, padding, padding, padding)
        }

        // Order must match headers: sort, brand, down payment, price. A view created again for this
        // fragment starts a new list.
        popupViews.apply {
            clear()
            add(orderTypes)
            add(brandView)
            add(downPays)
            add(prices)
        }

        dropdownmenu_new_car.setDropDownMenu(headers.toMutableList(), popupViews)
        presenter.start()
        rv_new_car_list.adapter = presenter.viewAdapter
        orderTypes.adapter = presenter.orderTypesAdapter
        orderTypes.setOnItemClickListener(presenter.orderTypeItemListener)
        downPays.adapter = presenter.downPaysAdapter
        downPays.setOnItemClickListener(presenter.downPayItemListener)
        prices.adapter = presenter.pricesAdapter
        prices.setOnItemClickListener(presenter.priceItemListener)
    }

    override fun onDetach() {
        super.onDetach()
        mContext = null
    }

    /**
     * The bundle is always put under the extra key "bundle", even when it is null, so the target
     * activity must read it from that key.
     */
    override fun startActivity(cls: Class<*>, bundle: Bundle?) {
        startActivity(Intent(context, cls).putExtra("bundle", bundle))
    }

    override fun startActivityForResult(cls: Class<*>, bundle: Bundle?) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with register in onViewCreated, so each new view registers once; EventBus throws
        // if a subscriber that is already registered registers again.
        EventBus.getDefault().unregister(this)
    }

    override fun finish() {
        activity?.finish()
    }

    /**
     * Because the event is sticky, a location posted before this fragment existed is still
     * delivered during register in onViewCreated.
     */
    @Subscribe(sticky = true)
    override fun onLocationListener(location: AMapLocation) {
        mLocation = location
        // For example, "广州市" shows as "广州"; a name without "市" is shown whole, while the presenter
        // always receives the full name.
        tv_new_car_city.text = location.city.substringBefore("市")
        presenter.setCity(location.city)
    }

    override fun processBrandLetterChange(position: Int) {
        // -1 means no brand row matches the letter, so nothing scrolls.
        if (position != -1) {
            val manager = rvCarBrandList.layoutManager
            if (manager is LinearLayoutManager) {
                // An offset of 0 puts the first brand for the letter at the top of the list; other
                // managers only scroll the row into view, and !! throws if no manager is set.
                manager.scrollToPositionWithOffset(position, 0)
            } else {
                manager!!.scrollToPosition(position)
            }
        }
    }

    override fun hideInput() {
        activity?.apply {
            CommonUtil.hideInput(this)
        }
    }

    override fun showCityPicker() {
        // CityPicker is used as a single shared instance, shown on the activity's fragment
        // manager.
        CityPicker.getInstance()
            .setFragmentManager(activity?.supportFragmentManager)
            .setLocatedCity(mLocation?.city)
            .setOnPickListener(object : OnPickListener {
                override fun onPick(position: Int, data: NewCity?) {
                    // A pick with null data or a null city_name leaves both the label and the
                    // presenter's city unchanged.
                    data?.apply {
                        city_name?.let {
                            tv_new_car_city.text = it
                            presenter.setCity(it)
                        }
                    }
                }

                // This callback only shows a message asking for a manual choice; it does not start
                // locating again.
                override fun onLocate() {
                    showMsg("定位失败，请手动选择城市")
                }

            })
            .show()
    }

    override fun processBrandView() {
        rvCarBrandList.adapter = presenter.brandsAdapter
    }

    /**
     * Stays false unless the "service" argument sets it; getServiceFrom returns it to the
     * presenter.
     */
    var fromService: Boolean = false
    override fun showMsg(msg: String) {
        // Calls the default showMsg of NewCarContract.View explicitly.
        super<NewCarContract.View>.showMsg(msg)
    }
}
