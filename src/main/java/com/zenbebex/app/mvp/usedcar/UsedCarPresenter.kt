/*
 * Drives a used-car listing screen by keeping one paged query object that every filter, sort
 * choice, city change, search and paging action edits before calling a single loader. The loader
 * sends the encrypted query from a network coroutine and merges the reply into the list object
 * bound to the recycler adapter. Brand data loads once in start, is sorted by initial and is
 * wrapped in a letter-indexed adapter whose clicks feed the same query. Chosen filters show as
 * removable chips in strings, with at most one chip per filter type. start must run before any
 * listener that touches the lateinit adapters, because they are built there and only when the view
 * has a context.
 */
package com.zenbebex.app.mvp.usedcar

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.TextView

import com.zenbebex.app.R
import com.zenbebex.app.adapter.AZItemEntity
import com.zenbebex.app.adapter.CarBrandAdapter
import com.zenbebex.app.data.AppExecutors
import com.zenbebex.app.http.RetrofitSingleton
import com.zenbebex.app.http.bean.CarBrandBean
import com.zenbebex.app.http.bean.CarListBean
import com.zenbebex.app.http.bean.LoginBean
import com.zenbebex.app.http.bean.requestBean.Base
import com.zenbebex.app.http.bean.requestBean.CarList
import com.zenbebex.app.mvp.login.LoginActivity
import com.zenbebex.app.mvp.msgBox.MsgBoxActivity
import com.zenbebex.app.mvp.newcar.GirdDropDownAdapter
import com.zenbebex.app.mvp.rent.RentSelectorAdapter
import com.zenbebex.app.mvp.webview.WebViewActivity
import com.zenbebex.app.mvp.webview.WebViewRoute
import com.zenbebex.app.util.CommonUtil
import com.zenbebex.app.util.ConstantUtil
import com.zenbebex.app.util.DesUtil
import com.orhanobut.hawk.Hawk

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Sets itself as the view's presenter when constructed, and also receives row taps from the car
 * list adapter.
 */
class UsedCarPresenter(val mView: UsedCarContract.View) : UsedCarContract.Presenter, UsedCarRecyclerAdapter.OnItemClickListener {

    // active filter chips: (filter type, label)
    val strings = ArrayList<Pair<Int, String>>()

    /**
     * The chip adapter wraps the same strings list, so each change to strings is followed by
     * notifyDataSetChanged.
     */
    override val selectorAdapter = RentSelectorAdapter(strings)

    /**
     * Tapping a chip clears the matching query field, unchecks its grid and reloads page one, then
     * removes the chip. For example, with chips [(BRAND, a), (PRICE, b)], tapping position 1 sets
     * price to null and leaves only the brand chip, so the chip bar stays visible.
     */
    override val selectorListener = object : AdapterView.OnItemClickListener {
        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            // Clearing a field of request here also clears it for later loads.
            when (strings[position].first) {
                BRAND -> request.brand = null
                DOWNPAY -> {
                    request.downPay = null
                    downPaysAdapter.setCheckItem(-1)
                }
                PRICE -> {
                    request.price = null
                    pricesAdapter.setCheckItem(-1)
                }
                ORDER -> {
                    request.order = null
                    orderTypesAdapter.setCheckItem(-1)
                }
            }
            fetchCarsData(request, true)
            // The chip is removed only after strings[position] has been read, so the index still
            // points at the tapped chip.
            strings.removeAt(position)
            selectorAdapter.notifyDataSetChanged()
            if (strings.size == 0) mView.hideSelector()
        }
    }

    /**
     * onTextChanged sets this on every keystroke, and the search actions read it instead of
     * reading the field.
     */
    private var searchString = ""

    /**
     * The position of a sort label selects a stored/order pair in orderTypeItemListener, and the
     * label text becomes the dropdown title.
     */
    private val orderTypes = arrayOf("默认排序", "销量最高", "首付最低", "车价最低", "车价最高")
    /**
     * Down-payment and price labels are sent unchanged as request values, and the same text is
     * used for the chip.
     */
    private val downPays = arrayOf("1万以内", "1-2万", "2-3万", "3-4万", "4-5万", "5万以上")
    private val prices = arrayOf("10万以内", "10-15万", "15-20万", "20-30万", "30-50万", "50万以上")

    override lateinit var brandsAdapter: CarBrandAdapter
    override lateinit var viewAdapter: RecyclerView.Adapter<UsedCarRecyclerAdapter.ViewHolder>
    override lateinit var orderTypesAdapter: GirdDropDownAdapter
    override lateinit var downPaysAdapter: UsedCarGridViewAdapter
    override lateinit var pricesAdapter: UsedCarGridViewAdapter

    /**
     * Passed to UsedCarRecyclerAdapter in start; the loader replaces its rows and then notifies
     * that adapter.
     */
    private var carListBean = CarListBean()

    /**
     * The one query that every action changes. It starts at FIRSTPAGE with PAGESIZE rows.
     */
    private var request = CarList(FIRSTPAGE, PAGESIZE, "olds")

    /**
     * Keeps the other filters and reloads from page one for the new city.
     */
    override fun setCity(city: String) {
        request.city = city
        fetchCarsData(request, true)
    }

    override fun onLetterChange(letter: String?) {
        // Before the brands have loaded (or when their request failed) there is nothing to scroll.
        if (!::brandsAdapter.isInitialized) return
        mView.processBrandLetterChange(brandsAdapter.getSortLettersFirstPosition(letter))
    }

    /**
     * Loads the brand list once, from an empty Base body encrypted like the list request.
     * brandsAdapter is assigned before switching to the UI context, so processBrandView finds it
     * set.
     */
    private fun fetchCarBrandData() {
        GlobalScope.launch(AppExecutors.networkContext) {
            try {
                val response = RetrofitSingleton.instant.fetchCarBrand(DesUtil.encrypt(CommonUtil.toJson(Base()))).await()
                if (response.errno == 0) {
                    val brandList = response.data.rows as ArrayList<CarBrandBean.RowsBean>
                    // The list is sorted in place, so fillData and the click listener read the
                    // same order and pos maps to the same brand in both.
                    brandList.sortBy {
                        it.initial
                    }
                    val adapter = CarBrandAdapter(fillData(brandList))
                    adapter.setListener(object : CarBrandAdapter.OnItemClickListener {
                        override fun onItemClick(v: View?, pos: Int) {
                            addSelector(BRAND, brandList[pos].name.toString())
                            mView.closeMenu()
                            // These filter edits stay in request for later pages, refreshes and
                            // searches.
                            request.brand = brandList[pos].id.toString()
                            request.page = FIRSTPAGE
                            fetchCarsData(request, true)
                        }
                    })
                    // Assigned only on success, which leaves brandsAdapter uninitialized after a
                    // failure, as onLetterChange checks.
                    brandsAdapter = adapter
                    withContext(AppExecutors.uiCountext) {
                        mView.processBrandView()
                    }
                } else {
                    withContext(AppExecutors.uiCountext) {
                        mView.showMsg("获取汽车列表失败，错误信息" + response.errmsg)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                withContext(AppExecutors.uiCountext) {
                    mView.showMsg("获取汽车列表失败，网络错误")
                }
            }
        }
    }

    /**
     * Shows the chip bar and replaces any chip of the same type. For example, if a PRICE chip
     * exists and another price is chosen, the old pair is removed and the new one is added at the
     * end.
     */
    private fun addSelector(id: Int, msg: String) {
        mView.showSelector()
        val index = strings.map {
            it.first
        }.indexOf(id)
        if (index >= 0) strings.removeAt(index)
        strings.add(Pair(id, msg))
        selectorAdapter.notifyDataSetChanged()
    }

    /**
     * Builds one entity per brand, keeping the name and initial in the input order, which the
     * brand click positions depend on.
     */
    fun fillData(brands: List<CarBrandBean.RowsBean>): List<AZItemEntity<String>> {
        val sortList = mutableListOf<AZItemEntity<String>>()
        for (i in brands) {
            val sortModel = AZItemEntity<String>()
            sortModel.value = i.name
            sortModel.sortLetters = i.initial
            sortList.add(sortModel)
        }
        return sortList
    }

    /**
     * Callers pass the presenter's own request, so resetting the page here also changes the shared
     * state.
     */
    override fun fetchCarsData(request: CarList, isReplace: Boolean) {
        // A list that is replaced starts again at the first page, also after a load-more (search,
        // chips and reset do not set the page themselves).
        if (isReplace) request.page = FIRSTPAGE
        // Read now, as a refresh or load-more may change the page before this request is sent.
        val json = CommonUtil.toJson(request)
        GlobalScope.launch(AppExecutors.networkContext) {
            try {
                // serviceFrom decides whether the saved login token is sent. If no login is
                // stored, the token argument is null.
                val response = if (mView.serviceFrom) {
                    RetrofitSingleton.instant.fetchCarList(Hawk.get<LoginBean>("login_info")?.token,
                            DesUtil.encrypt(json)).await()
                } else {
                    RetrofitSingleton.instant.fetchCarList(null,
                            DesUtil.encrypt(json)).await()
                }
                if (response.errno == 0) {
                    withContext(AppExecutors.uiCountext) {
                        mView.processCarList(response.data, isReplace)
                        // A replace swaps in the new rows as they are, which drops earlier pages.
                        if (isReplace) {
                            carListBean.rows = response.data.rows
                            viewAdapter.notifyDataSetChanged()
                        } else if (response.data.rows?.size == 0) {
                        } else {
                            // Load-more copies the held rows and then adds the new page. For
                            // example, 10 held rows plus a page of 10 gives 20 rows before the
                            // adapter is notified.
                            val tmp = carListBean.rows?.toMutableList()
                            if (null != tmp)
                                response.data.rows?.let { tmp.addAll(it) }
                            carListBean.rows = tmp
                            viewAdapter.notifyDataSetChanged()
                        }
                    }
                } else {
                    withContext(AppExecutors.uiCountext) {
                        mView.showMsg("获取汽车列表失败，错误信息：" + response.errmsg)
                        // The refresh or load-more ends as an empty answer ends it; the next load-more
                        // asks for the failed page again.
                        mView.processCarList(CarListBean(), isReplace)
                        if (!isReplace) request.page--
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                withContext(AppExecutors.uiCountext) {
                    mView.showMsg("获取汽车列表失败，请检查网络设置")
                    mView.processCarList(CarListBean(), isReplace)
                    if (!isReplace) request.page--
                }
            }
        }
    }

    /**
     * Marks the chosen grid cell, adds a DOWNPAY chip and reloads page one. For example, tapping
     * position 1 sends downPays[1] as downPay.
     */
    override val downPayItemListener = AdapterView.OnItemClickListener { _, _, position, _ ->
        addSelector(DOWNPAY, downPays[position])
        downPaysAdapter.setCheckItem(position)
        mView.closeMenu()
        request.downPay = downPays[position]
        request.page = FIRSTPAGE
        fetchCarsData(request, true)
    }

    /**
     * Works like the down-payment listener, but for the price filter.
     */
    override val priceItemListener = AdapterView.OnItemClickListener { _, _, position, _ ->
        addSelector(PRICE, prices[position])
        pricesAdapter.setCheckItem(position)
        mView.closeMenu()
        request.price = prices[position]
        request.page = FIRSTPAGE
        fetchCarsData(request, true)
    }

    /**
     * Maps the tapped index to the sort field and direction. For example, position 3 gives stored
     * "price" with order "asc", and position 4 gives the same field with "desc". The choice
     * becomes the dropdown title and adds no chip.
     */
    override val orderTypeItemListener = AdapterView.OnItemClickListener { _, _, position, _ ->
        when (position) {
            0 -> {
                request.stored = null
                orderTypesAdapter.setCheckItem(0)
            }
            1 -> {
                request.stored = "sale"
                request.order = "desc"
                orderTypesAdapter.setCheckItem(1)
            }
            2 -> {
                request.stored = "payment"
                request.order = "asc"
                orderTypesAdapter.setCheckItem(2)
            }
            3 -> {
                request.stored = "price"
                request.order = "asc"
                orderTypesAdapter.setCheckItem(3)
            }
            4 -> {
                request.stored = "price"
                request.order = "desc"
                orderTypesAdapter.setCheckItem(4)
            }
        }
        request.page = FIRSTPAGE
        fetchCarsData(request, true)
        mView.changedropdownmenu(orderTypes[position], false)
        mView.closeMenu()
    }

    /**
     * Setting the presenter here lets the view call back as soon as this object exists.
     */
    init {
        mView.presenter = this
    }

    /**
     * Moves to the next page before loading. If the load fails, the loader moves the page back, so
     * 3 becomes 4 and then 3 again.
     */
    override fun onLoadMore() {
        request.page++
        fetchCarsData(request, false)
    }

    /**
     * Reloads the first page with all current filters.
     */
    override fun onRefresh() {
        request.page = FIRSTPAGE
        fetchCarsData(request, true)
    }

    /**
     * Starts both network loads, then builds the grid, dropdown and list adapters only if the view
     * has a context.
     */
    override fun start() {
        fetchCarBrandData()
        fetchCarsData(request, true)
        mView.mContext?.let {
            orderTypesAdapter = GirdDropDownAdapter(it, orderTypes.toMutableList())
            downPaysAdapter = UsedCarGridViewAdapter(it, downPays.toMutableList())
            pricesAdapter = UsedCarGridViewAdapter(it, prices.toMutableList())
            val adapter = UsedCarRecyclerAdapter(carListBean, it)
            adapter.setItemClickListener(this)
            viewAdapter = adapter
        }
    }

    /**
     * The keyboard is hidden only for the search action, but the search runs for any editor
     * action. Returning false leaves the event unconsumed.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            mView.hideInput()
        }
        if (searchString.isNotEmpty()) {
            request.searchText = searchString
            fetchCarsData(request, true)
        } else {
            mView.showMsg("搜索内容为空")
        }
        return false
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    /**
     * The clear control is active only when the text has a non-whitespace character.
     */
    override fun afterTextChanged(s: Editable?) {
        if (s.toString().isNotBlank()) mView.activateClear() else mView.deactivateClear()
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        searchString = s.toString()
    }

    /**
     * BRAND, DOWNPAY, PRICE and ORDER are the chip type ids used as the first element of each pair
     * in strings.
     */
    companion object {
        const val FIRSTPAGE = 1
        const val PAGESIZE = 10
        const val DOWNPAY = 2
        const val BRAND = 1
        const val ORDER = 0
        const val PRICE = 3
    }

    /**
     * Opens the detail page in the web view. The route value selects the used-car route, and carId
     * is also passed on its own.
     */
    override fun onItemClick(view: View, carId: Int) {
        val bundle = Bundle()
        bundle.putInt("route", WebViewRoute.USEDCAR.route)
        // The tapped row carries the car id, so the detail URL ends with it.
        bundle.putString("url", ConstantUtil.USEDCARDETAIL + "/" + carId)
        bundle.putInt("carId", carId)
        mView.startActivity(WebViewActivity::class.java, bundle)
    }

    /**
     * Dispatches taps on the toolbar, search and filter controls by view id.
     */
    override fun onClick(v: View) {
        when (v.id) {
            //查看信息
            R.id.iv_used_car_msg -> {
                // The message box is opened only when a login is stored; otherwise the login
                // screen opens.
                if (Hawk.contains("login_info"))
                    mView.startActivity(MsgBoxActivity::class.java, null)
                else
                    mView.startActivity(LoginActivity::class.java, null)
            }
            //选择城市
            R.id.tv_used_car_city -> mView.showCityPicker()
            //关闭搜索
            R.id.iv_used_car_back -> mView.finish()
            //点击搜索
            R.id.iv_used_car_search_btn -> {
                // The keyboard is hidden in both branches, and a search only runs when the text is
                // not empty.
                if (searchString.isNotEmpty()) {
                    request.searchText = searchString
                    fetchCarsData(request, true)
                    mView.hideInput()
                } else {
                    mView.showMsg("搜索内容为空")
                    mView.hideInput()
                }
            }
            //点击清除
            R.id.tv_used_car_search_clear -> {
                // Clears the field, the stored text and the query's searchText, then reloads from
                // page one without a text filter.
                mView.clearSearch()
                searchString = ""
                request.searchText = null
                fetchCarsData(request, true)
            }
            //点击清除选择
            R.id.tv_used_car_reset -> {
                // Clears every chip and the brand, down-payment and price filters. The sort
                // choice, city and search text stay in the query.
                strings.clear()
                selectorAdapter.notifyDataSetChanged()
                downPaysAdapter.setCheckItem(-1)
                pricesAdapter.setCheckItem(-1)
                request.brand = null
                request.downPay = null
                request.price = null
                fetchCarsData(request, true)
                mView.hideSelector()
            }
        }
    }
}
