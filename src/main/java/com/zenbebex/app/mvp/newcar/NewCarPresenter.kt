/*
 * Drives the new-car list screen: one CarList request object is edited by every filter, sort,
 * search, city and paging action, and then fetchCarsData sends it. fetchCarsData runs the call on
 * a network coroutine and, on the UI context, hands the result to the view and replaces or appends
 * the rows of the shared carListBean shown by viewAdapter. Picks from the down-pay, price and
 * brand menus also add a chip to strings, shown by selectorAdapter; tapping a chip clears that
 * filter and reloads. Brands are fetched once, sorted by initial and wrapped in a CarBrandAdapter
 * for the letter index.
 */
package com.zenbebex.app.mvp.newcar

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

class NewCarPresenter(val mView: NewCarContract.View) : NewCarContract.Presenter {
    /**
     * These are assigned later: brandsAdapter only after a successful brand fetch on the network
     * coroutine, the others in start when the view has a context.
     */
    override lateinit var brandsAdapter: CarBrandAdapter
    override lateinit var viewAdapter: RecyclerView.Adapter<NewCarRecyclerAdapter.ViewHolder>

    override lateinit var orderTypesAdapter: GirdDropDownAdapter

    override lateinit var downPaysAdapter: NewCarGridViewAdapter

    override lateinit var pricesAdapter: NewCarGridViewAdapter

    /**
     * ORDER to PRICE tag each chip in strings with its filter category; FIRSTPAGE and PAGESIZE are
     * the paging values put into request.
     */
    companion object {
        const val ORDER = 0
        const val BRAND = 1
        const val DOWNPAY = 2
        const val PRICE = 3
        const val FIRSTPAGE = 1
        const val PAGESIZE = 10
    }
    /**
     * Chips are (category, label) pairs, at most one per category because addSelector replaces an
     * existing one. selectorAdapter renders this same list, so each change here is followed by
     * notifyDataSetChanged.
     */
    val strings = arrayListOf<Pair<Int, String>>()

    override val selectorAdapter: RentSelectorAdapter = RentSelectorAdapter(strings)

    /**
     * Holds the last text typed; it is copied into request.searchText only when a search is
     * triggered, so typing alone sends nothing.
     */
    private var searchString = ""

    /**
     * Indexed by menu position: the listeners use the clicked position to pick both the label and
     * the request value, so these arrays and the adapters built from them in start share one
     * order.
     */
    private val orderTypes = arrayOf("默认排序", "销量最高", "首付最低", "车价最低", "车价最高")
    private val downPays = arrayOf("1万以内", "1-2万", "2-3万", "3-4万", "4-5万", "5万以上")
    private val prices = arrayOf("10万以内", "10-15万", "15-20万", "20-30万", "30-50万", "50万以上")

    /**
     * Shared with NewCarRecyclerAdapter: fetchCarsData replaces or extends its rows and then
     * notifies viewAdapter, and onItemClick looks up titles in it.
     */
    private var carListBean: CarListBean = CarListBean()

    /**
     * This single request is mutated by every filter, sort, search, city and paging action;
     * fetchCarsData serialises it at call time, so later edits don't alter a request already sent.
     */
    private var request: CarList = CarList(FIRSTPAGE, PAGESIZE, "news")
    override val downPayItemListener: AdapterView.OnItemClickListener = object : AdapterView.OnItemClickListener {
        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            addSelector(DOWNPAY, downPays[position])
            downPaysAdapter.setCheckItem(position)
            mView.closeMenu()
            // The label string itself, not its position, is sent as downPay; price below works the
            // same way.
            request.downPay = downPays[position]
            request.page = FIRSTPAGE
            fetchCarsData(request,true)
        }
    }
    override val priceItemListener: AdapterView.OnItemClickListener = object : AdapterView.OnItemClickListener {
        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            addSelector(PRICE, prices[position])
            pricesAdapter.setCheckItem(position)
            mView.closeMenu()
            request.price = prices[position]
            request.page = FIRSTPAGE
            fetchCarsData(request,true)
        }
    }

    /**
     * Maps the menu position to a sort field (stored) and direction (order), checks that row,
     * reloads from page one and shows the picked label as the drop-down title.
     */
    override val orderTypeItemListener: AdapterView.OnItemClickListener = object : AdapterView.OnItemClickListener {
        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            // Example: position 3 sets stored "price" with order "asc"; position 4 the same field
            // with "desc".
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
            fetchCarsData(request,true)
            mView.changedropdownmenu(orderTypes[position], false)
            mView.closeMenu()
        }

    }

    /**
     * Hands this presenter to the view during construction, before any of its methods can be
     * called.
     */
    init {
        mView.presenter = this
    }

    /**
     * Tapping a chip removes its filter: the chip's category picks which request field is cleared
     * and which menu check is reset with -1, then the list reloads and the chip goes.
     */
    override val selectorListener: AdapterView.OnItemClickListener = object : AdapterView.OnItemClickListener {
        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            when (strings[position].first) {
                ORDER -> {
                    request.order = null
                    orderTypesAdapter.setCheckItem(-1)
                }
                BRAND -> {
                    request.brand = null
                }
                DOWNPAY -> {
                    request.downPay = null
                    downPaysAdapter.setCheckItem(-1)
                }
                PRICE -> {
                    request.price = null
                    pricesAdapter.setCheckItem(-1)
                }
            }
            // The reload is launched before the chip is removed; request already lacks the filter,
            // and its JSON is taken at call time.
            fetchCarsData(request,true)
            strings.removeAt(position)
            selectorAdapter.notifyDataSetChanged()
            // Once the last chip is gone the chip bar is hidden.
            if (strings.size==0){
                mView.hideSelector()
            }
        }
    }


    /**
     * The brand fetch and the first-page car fetch start here; the adapters below are created only
     * when mView.mContext is non-null.
     */
    override fun start() {
        fetchCarBrandData()
        fetchCarsData(request,true)
        mView.mContext?.run {
            orderTypesAdapter = GirdDropDownAdapter(this, orderTypes.toMutableList())
            downPaysAdapter = NewCarGridViewAdapter(this, downPays.toMutableList())
            pricesAdapter = NewCarGridViewAdapter(this, prices.toMutableList())

            // The recycler adapter receives the shared carListBean, so later changes to its rows
            // appear after notifyDataSetChanged.
            val newCarRecyclerAdapter = NewCarRecyclerAdapter(carListBean, mView.mContext)
            newCarRecyclerAdapter.setItemClickListener(this@NewCarPresenter)
            viewAdapter = newCarRecyclerAdapter
        }
    }

    override fun onLoadMore() {
        // Example: after pages 1 and 2 are loaded, page becomes 3 and that page's rows are
        // appended to the loaded ones.
        request.page = request.page + 1
        fetchCarsData(request,false)
    }

    override fun onRefresh() {
        request.page = FIRSTPAGE
        fetchCarsData(request,true)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Only remembers the text. The search is sent from onEditorAction or the search button.
        searchString = s.toString()
    }

    /**
     * Any non-blank text activates the clear button; empty or whitespace-only text deactivates it.
     */
    override fun afterTextChanged(s: Editable?) {
        if (!s.toString().isBlank()) {
            mView.activateClear()
        } else {
            mView.deactivateClear()
        }
    }

    override fun onItemClick(view: View, carId: Int) {
        // Opens the car's detail web page; for example carId 42 gives the url NEWCARDETAIL +
        // "/42".
        mView.startActivity(WebViewActivity::class.java, Bundle().apply {
            putInt("route", WebViewRoute.NEWCAR.route)
            putString("url", ConstantUtil.NEWCARDETAIL + "/" + carId)
            putInt("carId", carId)
            // title and img are added only when the car is among the loaded rows. Otherwise the
            // bundle holds just route, url and carId.
            carListBean.rows?.find {
                it.id == carId
            }?.run {
                putString("title", this.title)
                putString("img", this.thumb)
            }
        })
    }

    override fun onLetterChange(letter: String?) {
        // Scrolls the brand list to the first entry whose sort letter matches. Before the brands
        // have loaded (or when their request failed) there is nothing to scroll.
        if (!::brandsAdapter.isInitialized) return
        mView.processBrandLetterChange(brandsAdapter.getSortLettersFirstPosition(letter))
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // The keyboard is hidden only for the search action, but the search below runs for any
        // action id; returning false reports the action as not consumed.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            mView.hideInput()
        }

        if (searchString.isNotEmpty()) {
            request.searchText = searchString
            fetchCarsData(request,true)
        } else {
            mView.showMsg("搜索内容为空")
        }
        return false
    }

    /**
     * Loads all brands once; on success it sorts them, builds brandsAdapter and asks the view to
     * show the brand panel, while an error code or an exception only shows a message.
     */
    private fun fetchCarBrandData() {
        GlobalScope.launch(AppExecutors.networkContext) {
            try {
                val retrofitSingleton = RetrofitSingleton.instant
                // The body is an empty Base serialised to JSON and passed through DesUtil.encrypt,
                // the same encoding fetchCarsData uses.
                val data = retrofitSingleton.fetchCarBrand(DesUtil.encrypt(CommonUtil.toJson(Base()))).await()
                if (data.errno == 0) {
                    // 处理成功的响应用例
                    (data.data.rows as ArrayList<CarBrandBean.RowsBean>).let { rows ->
                        rows.sortBy {
                            // Sorting rows in place before fillData keeps adapter index i and
                            // rows[i] on the same brand, which the click listener below relies on.
                            it.initial
                        }
                        CarBrandAdapter(fillData(rows)).let {
                            it.setListener(object : CarBrandAdapter.OnItemClickListener {
                                override fun onItemClick(view: View?, i: Int) {
                                    // A brand pick replaces any earlier brand chip and sends the
                                    // brand id, not its name, as request.brand.
                                    addSelector(BRAND, rows[i].name.toString())
                                    mView.closeMenu()
                                    request.brand = (rows[i].id.toString())
                                    request.page = FIRSTPAGE
                                    fetchCarsData(request,true)
                                }
                            })
                            // Assigned on the network coroutine; onLetterChange checks
                            // isInitialized because this may not have happened yet.
                            brandsAdapter = it
                        }
                    }
                    // View calls are switched back to the UI context.
                    withContext(AppExecutors.uiCountext) {
                        mView.processBrandView()
                    }

                } else {
                    withContext(AppExecutors.uiCountext){
                        mView.showMsg("获取汽车列表失败，错误信息${data.errmsg}")
                    }

                }
            } catch (e: Exception) {
                e.printStackTrace()
                withContext(AppExecutors.uiCountext){
                    mView.showMsg("获取汽车列表失败，网络错误")
                }
            }
        }
    }

    /**
     * Copies each brand's name and initial into an AZItemEntity, keeping input order and count;
     * the initial becomes the sort letter that getSortLettersFirstPosition searches.
     */
    fun fillData(brands: List<CarBrandBean.RowsBean>): List<AZItemEntity<String>> {
        val sortList = mutableListOf<AZItemEntity<String>>()

        for (sortModel in brands) {
            val item = AZItemEntity<String>()
            item.value = sortModel.name

            val sortString = sortModel.initial
            item.sortLetters = sortString
            sortList.add(item)
        }
        return sortList
    }

    /**
     * category is a category constant. An existing chip for that category is removed, and the new
     * chip is appended at the end. Example: [(BRAND,"A"),(PRICE,"10万以内")] plus
     * addSelector(BRAND,"B") gives [(PRICE,"10万以内"),(BRAND,"B")].
     */
    fun addSelector(category: Int, content: String) {
        mView.showSelector()

        val indexOf = strings.map { it.first }.indexOf(category)
        if (indexOf >= 0) {
            strings.removeAt(indexOf)
        }


        strings.add(Pair(category, content))
        selectorAdapter.notifyDataSetChanged()
    }


    /**
     * Sends request and merges the answer into carListBean: isReplace true swaps in the returned
     * rows, false appends them. processCarList is called in both cases, also with an empty
     * CarListBean after a failure.
     */
    override fun fetchCarsData(request: CarList, isReplace: Boolean) {
        // A list that is replaced starts again at the first page, also after a load-more (search,
        // chips and reset do not set the page themselves).
        if (isReplace) request.page = FIRSTPAGE
        // Read now, as a refresh or load-more may change the page before this request is sent.
        val json = CommonUtil.toJson(request)
        GlobalScope.launch(AppExecutors.networkContext) {
            try {
                val retrofitSingleton = RetrofitSingleton.instant
                // The saved login token is sent only when getServiceFrom() is true; otherwise the
                // first argument is null.
                var data = retrofitSingleton.fetchCarList(
                    if (mView.getServiceFrom()) Hawk.get<LoginBean>("login_info")?.token else null,
                    DesUtil.encrypt(json)
                ).await()

                if (data.errno == 0) {
                    // 处理成功的响应用例
                    withContext(AppExecutors.uiCountext) {
                        mView.processCarList(data.data, isReplace)
                        if (isReplace) {
                            // Replacing assigns the returned list directly.
                            carListBean.rows = data.data.rows
                            viewAdapter.notifyDataSetChanged()
                        } else {
                            if (data.data.rows?.size == 0) {
                            } else {
                                // Appending copies the current rows, adds the new page and assigns
                                // the copy back; an empty page leaves the rows untouched.
                                val mutableList = carListBean.rows?.toMutableList()
                                data.data.rows?.run { mutableList?.addAll(this) }
                                carListBean.rows = mutableList
                                viewAdapter.notifyDataSetChanged()
                            }

                        }
                    }
                } else {
                    withContext(AppExecutors.uiCountext) {
                        mView.showMsg("获取汽车列表失败，错误信息：${data.errmsg}")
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

    override fun onClick(v: View) {
        // Dispatches by view id; ids not listed here are ignored.
        when (v.id) {
            // Reset clears the brand, down-pay and price filters and all chips, but leaves the
            // sort, search text and city in request.
            R.id.tv_new_car_reset -> {
                strings.clear()
                selectorAdapter.notifyDataSetChanged()
                downPaysAdapter.setCheckItem(-1)
                pricesAdapter.setCheckItem(-1)
                request.brand = null
                request.downPay = null
                request.price = null
                fetchCarsData(request,true)
                mView.hideSelector()
            }
            R.id.tv_new_car_search_clear -> {
                // Clearing the search also drops searchText from request and reloads the list
                // without a text filter.
                mView.clearSearch()
                searchString = ""
                request.searchText = null
                fetchCarsData(request,true)
            }
            R.id.iv_new_car_search_btn -> {
                if (searchString.isNotEmpty()) {
                    request.searchText = searchString
                    fetchCarsData(request,true)
                    mView.hideInput()
                } else {
                    mView.showMsg("搜索内容为空")
                    mView.hideInput()
                }
            }
            R.id.iv_new_car_msg -> {
                // The message box needs a saved login_info; without it the login screen opens
                // instead.
                if (Hawk.contains("login_info")){
                    mView.startActivity(MsgBoxActivity::class.java,null)
                }else{
                    mView.startActivity(LoginActivity::class.java,null)
                }
            }
            R.id.iv_new_car_back -> {
                mView.finish()
            }
            R.id.tv_new_car_city -> {
                mView.showCityPicker()
            }
        }
    }

    override fun setCity(city: String) {
        // A city change keeps every other filter and reloads from page one.
        request.city = city
        fetchCarsData(request,true)
    }



}
