package com.zenbebex.app.mvp.favor

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import com.zenbebex.app.R
import com.zenbebex.app.data.AppExecutors
import com.zenbebex.app.http.RetrofitSingleton
import com.zenbebex.app.http.bean.CarListBean
import com.zenbebex.app.http.bean.LoginBean
import com.zenbebex.app.http.bean.requestBean.CarList
import com.zenbebex.app.mvp.rent.RentActivity
import com.zenbebex.app.mvp.webview.WebViewActivity
import com.zenbebex.app.mvp.webview.WebViewRoute
import com.zenbebex.app.util.CommonUtil
import com.zenbebex.app.util.ConstantUtil
import com.zenbebex.app.util.DesUtil
import com.orhanobut.hawk.Hawk
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RentCarFavorPresenter(val mView: FavorCarContract.RentView) : FavorCarContract.RentPresenter {

    override lateinit var viewAdapter: RentCarFavorRecyclerAdapter
    val carList = CarListBean()
    private var request = CarList(1, 20, "rentings")

    init {
        mView.presenter = this
    }

    /**
     * true makes a click toggle the row's check box and selection; false opens the car's detail
     * page instead.
     */
    fun setAdapterItemClickListener(deletable: Boolean) {
        if (deletable) {
            viewAdapter.setItemClickListener(object : RentCarFavorRecyclerAdapter.OnItemClickListener {
                override fun onItemClick(view: View, carId: Int) {
                    view.findViewById<CheckBox>(R.id.cb_favor_rent_car).isChecked =
                        !view.findViewById<CheckBox>(R.id.cb_favor_rent_car).isChecked

                    // Mirrors the check box into every row with this carId, keeping the selection
                    // in carList.
                    carList.rows?.let {
                        for (item in it) {
                            if (item.id == carId) {
                                item.isChecked = view.findViewById<CheckBox>(R.id.cb_favor_rent_car).isChecked
                            }
                        }
                    }
                }
            })
        } else {
            viewAdapter.setItemClickListener(object : RentCarFavorRecyclerAdapter.OnItemClickListener {
                override fun onItemClick(view: View, carId: Int) {
                    val bundle = Bundle()
                    bundle.apply {
                        putInt("route", WebViewRoute.RENTCAR.route)
                        putInt("carId", carId)
                        // For example, carId 42 gives RENTCARDETAIL + "/42".
                        putString("url", ConstantUtil.RENTCARDETAIL + "/" + carId)
                    }
                    mView.startActivity(WebViewActivity::class.java, bundle)
                }
            })
        }
    }

    override fun onLoadMore() {
        // Each load-more asks for the next page; onRefresh resets it to 1.
        request.page = request.page.plus(1)
        fetchCarsData(request, false)
    }

    override fun onRefresh() {
        request.page = 1
        fetchCarsData(request, true)
    }

    override fun start() {
        viewAdapter = RentCarFavorRecyclerAdapter(carList, mView.mContext)
        setAdapterItemClickListener(false)
        // From the first page, as a refresh: a load-more before may have raised the page.
        onRefresh()
    }

    private fun fetchCarsData(request: CarList, isReplace: Boolean) {
        // Runs on the network context. isReplace true swaps in the fetched rows; false appends
        // them to those already held.
        // Read now, as a refresh or load-more may change the page before this request is sent.
        val json = CommonUtil.toJson(request)
        GlobalScope.launch(AppExecutors.networkContext) {
            try {
                val bean = Hawk.get<LoginBean>("login_info")
                val data = RetrofitSingleton.instant.fetchUserFollows(
                    bean.token,
                    DesUtil.encrypt(json)
                ).await()
                // A nonzero errno ends the loading state over the rows as they are, puts a
                // load-more's page back, shows a message and leaves carList and the adapter untouched.
                if (data.errno != 0) {
                    withContext(AppExecutors.uiCountext) {
                        mView.processCarList(carList, isReplace)
                        if (!isReplace) request.page--
                        mView.showMsg("获取关注租车信息失败")
                    }
                    return@launch
                }
                // The view receives only the newly fetched page, on the UI thread, before carList
                // is merged; the adapter is notified after the merge.
                withContext(AppExecutors.uiCountext) {
                    mView.processCarList(data.data, isReplace)
                    // Rows change on the UI context too: a refresh and a load-more answering together keep both.
                    if (isReplace) {
                        carList.rows = data.data.rows
                    } else {
                        carList.rows?.run {
                            val temp = this.toMutableList()
                            data.data.rows?.run {
                                temp.addAll(this)
                            }
                            carList.rows = temp
                        }
                    }
                    viewAdapter.notifyDataSetChanged()
                }
            } catch (e: Exception) {
                // Any exception, including one from reading the login token, is handled as a nonzero
                // errno; the rows stay as they were.
                e.printStackTrace()
                withContext(AppExecutors.uiCountext) {
                    mView.processCarList(carList, isReplace)
                    if (!isReplace) request.page--
                    mView.showMsg("获取关注租车信息失败")
                }
            }
        }
    }

    override fun showCheckBox() {
        // Flags every loaded row, then switches clicks to selection mode.
        carList.rows?.let {
            for (item in it) {
                item.isDeletable = true
            }
        }
        viewAdapter.notifyDataSetChanged()
        setAdapterItemClickListener(true)
    }

    override fun hideCheckBox() {
        carList.rows?.let {
            for (item in it) {
                item.isDeletable = false
            }
        }
        viewAdapter.notifyDataSetChanged()
        setAdapterItemClickListener(false)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_rent_car_favor_no_result -> {
                mView.startActivity(RentActivity::class.java, null)
            }
        }
    }
}
