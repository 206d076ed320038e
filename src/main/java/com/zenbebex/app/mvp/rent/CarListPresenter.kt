/*
 * Presenter for a car rental list screen: it fills one paged CarList request from filters and
 * paging, then fetches brands and car pages on a network coroutine and hands results to the view
 * on the UI context. start() must run first, because it launches the brand and first-page requests
 * and creates the list adapter and the filter adapters that the listeners and onClick read. Filter
 * picks, the confirm button, refresh and load-more all write into the shared request before
 * calling fetchCarsData. carListBean is passed to RentRecyclerAdapter in start(), and fetched rows
 * are set on that same object before notifyDataSetChanged.
 */
package com.zenbebex.app.mvp.rent

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.AdapterView
import com.amap.api.location.AMapLocation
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
import com.zenbebex.app.mvp.webview.WebViewActivity
import com.zenbebex.app.mvp.webview.WebViewRoute
import com.zenbebex.app.util.CommonUtil
import com.zenbebex.app.util.ConstantUtil
import com.zenbebex.app.util.DesUtil
import com.orhanobut.hawk.Hawk
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CarListPresenter(val mView: RentContract.CarListView) : RentContract.CarListPresenter, RentRecyclerAdapter.OnItemClickListener {

    /**
     * One shared, mutable request: every filter, paging step and fetch writes into it, so a filter
     * chosen earlier stays set until another choice overwrites it.
     */
    override var request = CarList(1, 10, "rentings")
    override lateinit var viewAdapter: RecyclerView.Adapter<RentRecyclerAdapter.ViewHolder>
    override lateinit var brandsAdapter: CarBrandAdapter
    override lateinit var priceAdapter: RentPriceAdapter
    override lateinit var vehicleTypeAdapter: RentTypeAdapter
    override lateinit var variableBoxTypeAdapter: RentTypeAdapter
    override lateinit var seatingTypeAdapter: RentTypeAdapter
    /**
     * The type listeners subtract this from the clicked grid position; for example, position 4 in
     * the vehicle grid maps to vehicles[1], "SUV".
     */
    private val COLUMN = 3

    /**
     * Each label is sent verbatim as request.downPay when picked.
     */
    private val prices = arrayOf("0-100元", "100-200元", "200-300元", "300-400元", "400-500元", "500元以上")
    private val vehicles = arrayOf("轿车", "SUV", "商务车", "电动车", "高端车")
    private val variableBoxs = arrayOf("手动", "自动")
    private val seating = arrayOf("2座", "4座", "5座", "6座及以上")
    private var carListBean = CarListBean()

    companion object {
        // Selector kinds passed to mView.addSelector, telling the view which filter a chip belongs
        // to.
        const val BRAND = 0
        const val PRICE = 1
        const val VEHICLETYPE = 2
        const val VARIABLEBOX = 3
        const val SEATING = 4
    }

    /**
     * Coordinates are stored as strings on the request and take effect only on the next fetch.
     */
    override fun setLocation(location: AMapLocation) {
        request.lat = location.latitude.toString()
        request.lon = location.longitude.toString()
    }

    override fun onLetterChange(letter: String?) {
        // brandsAdapter is assigned only after the brand request succeeds; before that (or when it
        // failed) there is nothing to scroll.
        if (!::brandsAdapter.isInitialized) return
        mView.processBrandLetterChange(brandsAdapter.getSortLettersFirstPosition(letter))
    }

    /**
     * The page is raised before fetching; if the fetch fails, fetchCarsData lowers it again, so
     * page 2 becomes 3 and then 2 again on failure.
     */
    override fun onLoadMore() {
        request.page = request.page + 1
        fetchCarsData(request, false)
    }

    /**
     * Asks for page 1 with isReplace true, so the current rows are replaced rather than appended.
     */
    override fun onRefresh() {
        request.page = 1
        fetchCarsData(request, true)
    }

    /**
     * Opens the web view on the detail page; for carId 42 the url is RENTCARDETAIL + "/42", and
     * the route and id travel in the bundle.
     */
    override fun onItemClick(view: View, carId: Int) {
        val bundle = Bundle()
        bundle.putInt("route", WebViewRoute.RENTCAR.route)
        bundle.putInt("carId", carId)
        bundle.putString("url", ConstantUtil.RENTCARDETAIL + "/" + carId)
        mView.startActivity(WebViewActivity::class.java, bundle)
    }

    //价格筛选列表项监听
    override var priceListener = AdapterView.OnItemClickListener { parent, view, position, id ->
        priceAdapter.setCheckItem(position)
        // Price is the only filter grid that fetches at once; the vehicle, gearbox and seating
        // listeners only mark a choice, which the confirm button applies.
        mView.closeMenu()
        mView.addSelector(PRICE, prices[position])
        request.downPay = prices[position]
        request.page = 1
        // Clearing searchText makes a filter result replace any text search.
        request.searchText = null
        fetchCarsData(request, true)
    }

    //车辆类型监听
    override val vehicleListener = AdapterView.OnItemClickListener { parent, view, position, id ->
        vehicleTypeAdapter.setCheckItem(position - COLUMN)
        // Only the check mark and chip change here; request.carType is set later in onClick.
        mView.addSelector(VEHICLETYPE, vehicles[position - COLUMN])
    }

    //变速箱监听
    override val variableBoxListener = AdapterView.OnItemClickListener { parent, view, position, id ->
        variableBoxTypeAdapter.setCheckItem(position - COLUMN)
        mView.addSelector(VARIABLEBOX, variableBoxs[position - COLUMN])
    }

    //座位数监听
    override val seatingListener = AdapterView.OnItemClickListener { parent, view, position, id ->
        seatingTypeAdapter.setCheckItem(position - COLUMN)
        mView.addSelector(SEATING, seating[position - COLUMN])
    }

    init {
        // Registers this presenter with the view as soon as it is constructed.
        mView.presenter = this
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_rent_confirm -> {
                //确认按钮
                mView.closeMenu()
                // getCheckItem() returns -1 when nothing is checked; the request field then keeps
                // whatever value it held before.
                val vehicle = vehicleTypeAdapter.getCheckItem()
                if (vehicle > -1) {
                    request.carType = vehicles[vehicle]
                }
                val drive = variableBoxTypeAdapter.getCheckItem()
                if (drive > -1) {
                    request.driveType = variableBoxs[drive]
                }
                val seat = seatingTypeAdapter.getCheckItem()
                if (seat > -1) {
                    request.seatNumber = seating[seat]
                }
                request.page = 1
                request.searchText = null
                fetchCarsData(request, true)
            }
            // The back arrow closes the screen.
            R.id.iv_car_list_back -> mView.finish()
        }
    }

    override fun start() {
        fetchCarBrandData()
        fetchCarsData(request, true)
        // The car fetch is already launched at this point; viewAdapter is assigned right after it,
        // here on the calling thread.
        val carViewAdapter = RentRecyclerAdapter(carListBean, mView.mContext)
        carViewAdapter.setItemClickListener(this)
        viewAdapter = carViewAdapter
        // These four adapters are created only when mContext is non-null; onClick and the filter
        // listeners read them.
        mView.mContext?.let {
            priceAdapter = RentPriceAdapter(it, prices.toMutableList())
            vehicleTypeAdapter = RentTypeAdapter(it, vehicles.toMutableList())
            variableBoxTypeAdapter = RentTypeAdapter(it, variableBoxs.toMutableList())
            seatingTypeAdapter = RentTypeAdapter(it, seating.toMutableList())
        }
    }

    override fun fetchCarsData(request: CarList, isReplace: Boolean) {
        // A list that is replaced starts again at the first page, also after a load-more (chips
        // and reset do not set the page themselves).
        if (isReplace) request.page = 1
        // Read now, as a refresh or load-more may change the page before this request is sent.
        val toJson = CommonUtil.toJson(request)
        GlobalScope.launch(AppExecutors.networkContext) {
            try {
                val instant = RetrofitSingleton.instant
                // A token is sent only when the view reports serviceFrom; it is read from Hawk
                // under "login_info", and a missing login gives a null token.
                val token = if (mView.serviceFrom) {
                    val loginBean = Hawk.get<LoginBean>("login_info")
                    loginBean?.token
                } else {
                    null
                }

                //加密请求参数
                val reqStr = DesUtil.encrypt(toJson)

                val deferred = instant.fetchCarList(token, reqStr)
                val data = deferred.await()

                // errno 0 marks success; any other value shows errmsg and ends the request the way
                // an empty answer does.
                if (data.errno == 0) {
                    withContext(AppExecutors.uiCountext) {
                        mView.processCarList(data.data, isReplace)
                        if (isReplace) {
                            // Replace mode swaps in the new rows whole, so the list shows only the
                            // first page.
                            carListBean.rows = data.data.rows
                            viewAdapter.notifyDataSetChanged()
                        } else {
                            // Load-more appends only when rows came back: the old rows are copied
                            // into a mutable list and the new ones added, so 10 rows plus a page
                            // of 10 gives 20.
                            if (data.data.rows?.size != 0) {
                                carListBean.rows = carListBean.rows?.toMutableList()?.apply { addAll(data.data.rows!!) }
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
                // Network and decoding failures end like an errno failure: a message, an empty
                // result to the view, and the page rolled back for load-more.
                e.printStackTrace()
                withContext(AppExecutors.uiCountext) {
                    mView.showMsg("获取汽车列表失败，请检查网络设置")
                    mView.processCarList(CarListBean(), isReplace)
                    if (!isReplace) request.page--
                }
            }
        }
    }

    private fun fetchCarBrandData() {
        // Runs once from start(); a failure leaves brandsAdapter unset, which onLetterChange
        // checks.
        GlobalScope.launch(AppExecutors.networkContext) {
            try {
                val instant = RetrofitSingleton.instant

                //加密请求参数
                val toJson = CommonUtil.toJson(Base())
                val reqStr = DesUtil.encrypt(toJson)

                val deferred = instant.fetchCarBrand(reqStr)
                val data = deferred.await()
                if (data.errno == 0) {
                    // Sorted in place by initial, so fillData emits entries grouped by letter and
                    // the click index i points into this same sorted list.
                    val brands = (data.data.rows as ArrayList<CarBrandBean.RowsBean>).apply {
                        sortBy { it.initial }
                    }
                    // Assigned on the network context; the view is told to show it only
                    // afterwards, on the UI context.
                    brandsAdapter = CarBrandAdapter(fillData(brands))
                    brandsAdapter.setListener(object : CarBrandAdapter.OnItemClickListener {
                        override fun onItemClick(view: View?, i: Int) {
                            // A brand pick sets the chip, stores the brand id and reloads from
                            // page 1 without any text search.
                            mView.addSelector(BRAND, "${brands[i].name}")
                            mView.closeMenu()
                            request.brand = "${brands[i].id}"
                            request.page = 1
                            request.searchText = null
                            fetchCarsData(request, true)
                        }
                    })
                    withContext(AppExecutors.uiCountext) {
                        mView.processBrandView()
                    }
                } else {
                    withContext(AppExecutors.uiCountext) {
                        mView.showMsg("获取汽车列表失败，错误信息" + data.errmsg)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                withContext(AppExecutors.uiCountext) { mView.showMsg("获取汽车列表失败，网络错误") }
            }
        }
    }

    /**
     * Maps each brand to an AZItemEntity with its name and initial, keeping the order; a null list
     * gives an empty list, and a null element gives an entry with null value and letters.
     */
    internal fun fillData(brands: List<CarBrandBean.RowsBean?>?): List<AZItemEntity<String>> {
        val mSortList = arrayListOf<AZItemEntity<String>>()
        brands?.forEach {
            val sortModel = AZItemEntity<String>()
            sortModel.value = it?.name
            sortModel.sortLetters = it?.initial
            mSortList.add(sortModel)
        }
        return mSortList

    }
}
