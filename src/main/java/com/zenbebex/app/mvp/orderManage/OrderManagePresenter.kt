/*
 * Runs an order list screen: it loads pages of orders from the server, merges them into one shared
 * list object that backs the recycler adapter, and switches between a browse mode and a delete
 * mode. start must run first, because it builds the adapter that onLoadMore, onRefresh and onClick
 * all use, then sets browse-mode taps and loads page one. Each fetch sends the request as JSON,
 * encrypted by DesUtil, with the stored login token on the network context. It then hands the
 * result and the replace flag to the view on the UI context. The delete button sends one delete
 * request for each ticked order.
 */
package com.zenbebex.app.mvp.orderManage

import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import com.zenbebex.app.R
import com.zenbebex.app.data.AppExecutors
import com.zenbebex.app.http.RetrofitSingleton
import com.zenbebex.app.http.bean.BaseData
import com.zenbebex.app.http.bean.LoginBean
import com.zenbebex.app.http.bean.OrderBean
import com.zenbebex.app.http.bean.requestBean.Order
import com.zenbebex.app.http.bean.requestBean.OrderId
import com.zenbebex.app.mvp.newcar.NewCarActivity
import com.zenbebex.app.util.CommonUtil
import com.zenbebex.app.util.DesUtil
import com.orhanobut.hawk.Hawk

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OrderManagePresenter(val mView: OrderManageContract.View) : OrderManageContract.Presenter {

    /**
     * Built only in start; reading it before start throws UninitializedPropertyAccessException.
     */
    override lateinit var viewAdapter: OrderManageRecyclerAdapter

    override fun onLoadMore() {
        // The shared request moves forward here, for example from page 2 to 3, and fetchOrderData
        // steps it back on failure.
        request.page++
        fetchOrderData(request, false)
    }

    override fun onRefresh() {
        // With isReplace true, the rows that come back replace every row held so far instead of
        // being appended.
        request.page = 1
        fetchOrderData(request, true)
    }

    /**
     * The request is mutated in place by onLoadMore, onRefresh and the failure branches; its page
     * starts at 1.
     */
    var request = Order(1, 50)
    /**
     * The same object is given to the adapter, so only its rows field is swapped and the adapter
     * keeps pointing at it.
     */
    val orderList = OrderBean()

    init {
        mView.presenter = this
    }

    override fun start() {
        viewAdapter = OrderManageRecyclerAdapter(orderList, mView.mContext)
        setAdapterItemClickListener(false)
        fetchOrderData(request, true)
    }

    private fun fetchOrderData(request: Order, isReplace: Boolean) {
        // Read now, as a refresh or load-more may change the page before this request is sent.
        val json = CommonUtil.toJson(request)
        GlobalScope.launch(AppExecutors.networkContext) {
            try {
                // If no login is stored, reading token from the null result throws, and the catch
                // branch reports the failure.
                val loginBean = Hawk.get<LoginBean>("login_info")
                val data = RetrofitSingleton.instant
                        .fetchOrder(loginBean.token, DesUtil.encrypt(json))
                        .await()
                // A nonzero errno leaves orderList untouched: the rows held are shown again, which ends
                // the refresh or load-more, and the page that failed is asked for again by the next
                // load-more.
                if (data.errno != 0) {
                    withContext(AppExecutors.uiCountext) {
                        mView.showMsg("获取个人订单失败")
                        mView.processOrderList(orderList, isReplace)
                        if (!isReplace) request.page--
                    }
                    return@launch
                }

                withContext(AppExecutors.uiCountext) {
                    mView.processOrderList(data.data, isReplace)
                    // Rows change on the UI context too, so a tap on 编辑 right after the list shows sees them.
                    if (isReplace) {
                        orderList.rows = data.data.rows
                    } else {
                        // Appends by copying the held rows and adding the new ones: 50 held plus
                        // 50 fetched gives 100. If the held rows are null, the copy is null and
                        // rows stay null.
                        orderList.rows = orderList.rows?.toMutableList()
                                .apply { data.data.rows?.let { this?.addAll(it) } }
                    }
                    viewAdapter.notifyDataSetChanged()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Any exception from the request or the decrypting call takes the same path as a
                // nonzero errno.
                withContext(AppExecutors.uiCountext) {
                    mView.showMsg("获取个人订单失败")
                    mView.processOrderList(orderList, isReplace)
                    if (!isReplace) request.page--
                }
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_order_manage_back -> mView.finish()
            R.id.tv_order_manage_cancel -> {
                // Leaving delete mode clears the deletable flag on each row and puts back the
                // browse-mode tap handler.
                mView.processDeleteStatus(false)
                orderList.rows?.forEach { it.isDeletable = false }
                viewAdapter.notifyDataSetChanged()
                setAdapterItemClickListener(false)
            }
            R.id.btn_order_manage_no_result -> mView.startActivity(NewCarActivity::class.java, null)
            R.id.tv_order_manage_all -> {
                (v as TextView).text = if (toggle) "取消全选" else "全选"
                orderList.rows?.forEach {
                    it.isChecked = toggle
                }
                viewAdapter.notifyDataSetChanged()
                toggle = !toggle
            }
            R.id.tv_order_manage_edit -> {
                // When rows is null, nothing happens and no message is shown.
                orderList.rows?.let {
                    if (it.isEmpty()) {
                        mView.showMsg("没有订单可以编辑")
                        return
                    }
                    mView.processDeleteStatus(true)
                    it.forEach { orderBean -> orderBean.isDeletable = true }
                    viewAdapter.notifyDataSetChanged()
                    setAdapterItemClickListener(true)
                }
            }
            R.id.btn_order_manage_delete -> {
                GlobalScope.launch(AppExecutors.networkContext) {
                    try {
                        val loginBean = Hawk.get<LoginBean>("login_info")
                        // Ticked orders are deleted one after another. Each errno 0 reply rebuilds
                        // rows without that order, and orders whose delete failed stay in the
                        // list.
                        orderList.rows?.filter { it.isChecked }?.forEach { order ->
                            val data = deleteOrder(loginBean, order.id)
                            if (data.errno == 0) {
                                orderList.rows = orderList.rows?.toMutableList()?.apply { remove(order) }
                            }
                        }
                        // The adapter is refreshed once, after every delete request has finished.
                        withContext(AppExecutors.uiCountext) { viewAdapter.notifyDataSetChanged() }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    private var toggle = true

    /**
     * Returns the server reply. On an exception it shows a message and returns errno -1, so the
     * caller keeps the order.
     */
    internal suspend fun deleteOrder(loginBean: LoginBean, id: Int): BaseData<String> {
        try {
            return RetrofitSingleton.instant
                    .deleteOrder(loginBean.token, DesUtil.encrypt(CommonUtil.toJson(OrderId(id))))
                    .await()
        } catch (e: Exception) {
            e.printStackTrace()
            withContext(AppExecutors.uiCountext) { mView.showMsg("删除订单失败") }
        }
        return BaseData<String>(-1, "删除订单失败", "")
    }

    private fun setAdapterItemClickListener(deletable: Boolean) {
        if (deletable) {
            viewAdapter.setItemClickListener(object : OrderManageRecyclerAdapter.OnItemClickListener {
                override fun onItemClick(view: View, orderId: Int) {
                    // A tap flips the row's check box and then copies its new state into the order
                    // whose id matches.
                    view.findViewById<CheckBox>(R.id.cb_order_manage)
                            .let { it.isChecked = !view.findViewById<CheckBox>(R.id.cb_order_manage).isChecked }

                    orderList.rows?.forEach {
                        if (it.id == orderId) {
                            it.isChecked = view.findViewById<CheckBox>(R.id.cb_order_manage).isChecked
                        }
                    }
                }
            })
        } else {
            viewAdapter.setItemClickListener(object : OrderManageRecyclerAdapter.OnItemClickListener {
                override fun onItemClick(view: View, orderId: Int) {
                    // In browse mode, the tapped order's id goes straight to the view's
                    // switchFragment.
                    mView.switchFragment(orderId)
                }
            })
        }
    }
}
