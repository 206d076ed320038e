/*
 * Keeps a list of followed used cars in step with the server. One shared paging request and one
 * row holder are kept, pages are fetched on a network context, and each result is merged on the UI
 * context into the holder the adapter shows. start must run first, since it builds the adapter
 * every other method uses, and then it loads page one. A refresh replaces the rows, a load-more
 * appends them, and a failed load-more steps the page back. Showing or hiding check boxes flips
 * each row's deletable flag and swaps the item click between toggling selection and opening a
 * detail page.
 */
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
import com.zenbebex.app.mvp.usedcar.UsedCarActivity
import com.zenbebex.app.mvp.webview.WebViewActivity
import com.zenbebex.app.mvp.webview.WebViewRoute
import com.zenbebex.app.util.CommonUtil
import com.zenbebex.app.util.ConstantUtil
import com.zenbebex.app.util.DesUtil
import com.orhanobut.hawk.Hawk

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UsedCarFavorPresenter(val mView: FavorCarContract.UsedView) : FavorCarContract.UsedPresenter {
    override lateinit var viewAdapter: UsedCarFavorRecyclerAdapter
    /**
     * Page 1 with 20 rows. onLoadMore and onRefresh change page on this one object, so every fetch
     * and every page rollback works on this shared request.
     */
    private var request: CarList = CarList(1, 20, "olds")
    /**
     * start builds the adapter on this same object, so assigning new rows here and then notifying
     * is how the list on screen changes.
     */
    val carList = CarListBean()

    init {
        mView.presenter = this
    }

    /**
     * Replaces the adapter's click listener. start and both check box methods call it so that taps
     * follow the current mode.
     */
    fun setAdapterItemClickListener(deletable: Boolean) {
        if (deletable)
            viewAdapter.setItemClickListener(object : UsedCarFavorRecyclerAdapter.OnItemClickListener {
                override fun onItemClick(view: View, carId: Int) {
                    // The box is flipped by hand, and its new state is then copied to the row with
                    // the same id. This keeps the selection in the data and not only in the view.
                    view.findViewById<CheckBox>(R.id.cb_favor_used_car).let { cb ->
                        cb.isChecked = !view.findViewById<CheckBox>(R.id.cb_favor_used_car).isChecked
                    }
                    carList.rows?.forEach {
                        if (it.id == carId) {
                            it.isChecked = view.findViewById<CheckBox>(R.id.cb_favor_used_car).isChecked
                        }
                    }
                }
            })
        else
            viewAdapter.setItemClickListener(object : UsedCarFavorRecyclerAdapter.OnItemClickListener {
                override fun onItemClick(view: View, carId: Int) {
                    with(mView) {
                        // Opens the car's web detail page. For example, carId 42 sends the
                        // used-car route, the id and the detail URL ending in "/42".
                        val bundle = Bundle()
                        bundle.putInt("route", WebViewRoute.USEDCAR.route)
                        bundle.putInt("carId", carId)
                        bundle.putString("url", ConstantUtil.USEDCARDETAIL + "/" + carId)
                        startActivity(WebViewActivity::class.java, bundle)
                    }
                }
            })
    }

    override fun onLoadMore() {
        // Page 1 becomes 2 before the fetch. If the fetch fails, the failure path lowers it back
        // to 1.
        request.page += 1
        fetchCarsData(request, false)
    }

    override fun onRefresh() {
        request.page = 1
        fetchCarsData(request, true)
    }

    override fun start() {
        viewAdapter = UsedCarFavorRecyclerAdapter(carList, mView.mContext)
        setAdapterItemClickListener(false)
        // From the first page, as a refresh: a load-more before may have raised the page.
        onRefresh()
    }

    private fun fetchCarsData(request: CarList, isReplace: Boolean) {
        // Read now, as a refresh or load-more may change the page before this request is sent.
        val json = CommonUtil.toJson(request)
        GlobalScope.launch(AppExecutors.networkContext) {
            try {
                val loginBean = Hawk.get<LoginBean>("login_info")
                val data = RetrofitSingleton.instant.fetchUserFollows(loginBean.token, DesUtil.encrypt(json)).await()
                // A nonzero errno ends the loading state over the rows as they are, puts a
                // load-more's page back, shows a message and leaves the current rows untouched.
                if (data.errno != 0) {
                    withContext(AppExecutors.uiCountext) {
                        mView.processCarList(carList, isReplace)
                        if (!isReplace) request.page--
                        mView.showMsg("获取关注二手车信息失败")
                    }
                    return@launch
                }
                withContext(AppExecutors.uiCountext) {
                    mView.processCarList(data.data, isReplace)
                    // Rows change on the UI context too: a refresh and a load-more answering together keep both.
                    if (isReplace)
                        carList.rows = data.data.rows
                    else {
                        // With no earlier rows, temp is null, so nothing is appended and rows stay
                        // null.
                        val temp = carList.rows?.toMutableList()
                        data.data.rows?.let {
                            temp?.addAll(it)
                        }
                        carList.rows = temp
                    }
                    // Called after rows are assigned, so the adapter redraws from the merged list.
                    viewAdapter.notifyDataSetChanged()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // As a nonzero errno: the loading state ends, the page goes back and the user is told.
                withContext(AppExecutors.uiCountext) {
                    mView.processCarList(carList, isReplace)
                    if (!isReplace) request.page--
                    mView.showMsg("获取关注二手车信息失败")
                }
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Only the empty-result button is handled here. It opens the used-car screen with no
            // extras.
            R.id.btn_used_car_favor_no_result -> {
                mView.startActivity(UsedCarActivity::class.java, null)
            }
        }
    }

    override fun showCheckBox() {
        carList.rows?.forEach {
            // Every loaded row is marked deletable, and the click mode switches so that a tap
            // selects the row instead of opening it.
            it.isDeletable = true
        }
        viewAdapter.notifyDataSetChanged()
        setAdapterItemClickListener(true)
    }

    override fun hideCheckBox() {
        carList.rows?.forEach {
            // Only the deletable flag is cleared. Each row's isChecked value stays as it was.
            it.isDeletable = false
        }
        viewAdapter.notifyDataSetChanged()
        setAdapterItemClickListener(false)
    }
}
