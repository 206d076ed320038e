/*
 * Loads the user's followed new cars page by page into one shared CarListBean that the recycler
 * adapter displays, and switches item clicks between ticking delete checkboxes and opening a
 * detail web page. start must run first: it builds the adapter that the click, fetch and checkbox
 * methods use, then refreshes from page 1. onRefresh and onLoadMore move the shared request's page
 * and call fetchCarsData, which sends encrypted JSON on AppExecutors.networkContext, then on
 * AppExecutors.uiCountext hands results to the view, merges rows and notifies the adapter.
 * showCheckBox and hideCheckBox flag every row and swap the click listener to match.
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
import com.zenbebex.app.mvp.newcar.NewCarActivity
import com.zenbebex.app.mvp.webview.WebViewActivity
import com.zenbebex.app.mvp.webview.WebViewRoute
import com.zenbebex.app.util.CommonUtil
import com.zenbebex.app.util.ConstantUtil
import com.zenbebex.app.util.DesUtil
import com.orhanobut.hawk.Hawk

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NewCarFavorPresenter(val mView: FavorCarContract.NewView): FavorCarContract.NewPresenter{

    /**
     * Shared paging state: onRefresh sets page to 1, onLoadMore raises it, and a failed load-more
     * lowers it again, so after page 3 a failed load-more goes 3 to 4 and back to 3.
     */
    private var request = CarList(1, 20, "news")
    /**
     * The adapter is built on this one instance, so rows are reassigned on it rather than the bean
     * being replaced.
     */
    val carList = CarListBean()

    /**
     * Set only in start; the click, fetch and checkbox methods read it, so calling them first
     * throws UninitializedPropertyAccessException.
     */
    override lateinit var viewAdapter: NewCarFavorRecyclerAdapter

    init {
        mView.presenter = this
    }

    //true 点击的是check box
    fun setAdapterItemClickListener(deletable: Boolean){

        if(deletable){
            viewAdapter.setItemClickListener(object : NewCarFavorRecyclerAdapter.OnItemClickListener{
                override fun onItemClick(view: View, carId: Int) {
                    // Flips the clicked view's checkbox, then copies that state onto each row
                    // whose id matches, so the selection lives in the data.
                    view.findViewById<CheckBox>(R.id.cb_favor_new_car).isChecked = !view.findViewById<CheckBox>(R.id.cb_favor_new_car).isChecked
                    carList.rows?.forEach {
                        if(it.id == carId){
                            it.isChecked = view.findViewById<CheckBox>(R.id.cb_favor_new_car).isChecked
                        }
                    }
                }
            })
        }else{

            viewAdapter.setItemClickListener(object : NewCarFavorRecyclerAdapter.OnItemClickListener{
                override fun onItemClick(view: View, carId: Int) {

                    //跳转到新车详情界面
                    val bundle = Bundle().apply {
                        putInt("route", WebViewRoute.NEWCAR.route)
                        putInt("carId", carId)
                        // For example carId 42 gives NEWCARDETAIL followed by "/42".
                        putString("url", ConstantUtil.NEWCARDETAIL + "/" + carId)
                    }

                    mView.startActivity(WebViewActivity::class.java, bundle)
                }
            })
        }
    }

    override fun onLoadMore() {
        request.page++
        fetchCarsData(request, false)
    }

    override fun onRefresh() {
        request.page = 1
        fetchCarsData(request, true)
    }

    override fun start() {
        viewAdapter = NewCarFavorRecyclerAdapter(carList, mView.mContext)
        setAdapterItemClickListener(false)
        // From the first page, as a refresh: a load-more before may have raised the page.
        onRefresh()
    }

    private fun fetchCarsData(request: CarList, isReplace: Boolean){

        // Read now, as a refresh or load-more may change the page before this request is sent.
        val json = CommonUtil.toJson(request)
        GlobalScope.launch(AppExecutors.networkContext) {

            try {
                // If the stored login or its token cannot be read, the exception goes to the catch
                // below.
                val loginInfo = Hawk.get<LoginBean>("login_info")

                val data = RetrofitSingleton.instant.fetchUserFollows(loginInfo.token, DesUtil.encrypt(json)).await()
                // A nonzero errno ends the loading state over the rows as they are, puts a
                // load-more's page back, shows a message and returns before the list or adapter is
                // touched.
                if(data.errno != 0){

                    withContext(AppExecutors.uiCountext) {
                        mView.processCarList(carList, isReplace)
                        if (!isReplace) request.page--
                        mView.showMsg("获取关注新车信息失败")
                    }
                    return@launch
                }

                withContext(AppExecutors.uiCountext){
                    // The view gets only the fetched page, while the merged list is kept in
                    // carList.
                    mView.processCarList(data.data, isReplace)
                    // Rows change on the UI context too: a refresh and a load-more answering together keep both.

                    if(isReplace){

                        // A refresh drops all earlier rows for the new page.
                        carList.rows = data.data.rows
                    }else{

                        // A load-more copies the rows and appends the new page, so 20 held plus 20
                        // fetched gives 40.
                        val temp = carList.rows?.toMutableList()
                        data.data.rows?.also {
                            temp?.addAll(it)
                        }

                        carList.rows = temp
                    }

                    // Runs after both branches, so the adapter redraws from the rows just set.
                    viewAdapter.notifyDataSetChanged()
                }


            }catch (e: Exception){
                e.printStackTrace()
                // As a nonzero errno: the loading state ends, the page goes back and the user is told.
                withContext(AppExecutors.uiCountext) {
                    mView.processCarList(carList, isReplace)
                    if (!isReplace) request.page--
                    mView.showMsg("获取关注新车信息失败")
                }

            }



        }
    }

    /**
     * Marks every row deletable, redraws, then makes clicks toggle checkboxes instead of opening
     * details.
     */
    override fun showCheckBox() {
        carList.rows?.forEach {
            it.isDeletable = true
        }
        viewAdapter.notifyDataSetChanged()
        setAdapterItemClickListener(true)
    }

    /**
     * Clears the deletable flag on every row and puts back the detail-opening click.
     */
    override fun hideCheckBox() {
        carList.rows?.forEach {
            it.isDeletable = false
        }
        viewAdapter.notifyDataSetChanged()
        setAdapterItemClickListener(false)
    }

    override fun onClick(v: View) {

        when(v.id){
            // Only the empty-result button is handled; clicks from other ids do nothing.
            R.id.btn_new_car_favor_no_result -> {

                mView.startActivity(NewCarActivity::class.java, null)
            }
        }
    }
}
