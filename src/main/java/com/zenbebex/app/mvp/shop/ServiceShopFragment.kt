/*
 * Shows a two-column list of service-shop entries that supports pull-to-refresh and load-more. The
 * presenter owns the list adapter and receives the list's loading callbacks. A sticky EventBus
 * event supplies the shop, and its id goes to presenter.setShop. The presenter reports back
 * through processCarList, where isReplace separates a refresh, which ends the refresh spinner and
 * toggles the no-result image, from an appended page, which ends load-more or marks the end of the
 * data.
 */
package com.zenbebex.app.mvp.shop

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.zenbebex.app.R
import com.zenbebex.app.http.bean.CarListBean
import com.zenbebex.app.http.bean.ServiceProviderListBean
import com.jcodecraeer.xrecyclerview.XRecyclerView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class ServiceShopFragment : Fragment(), ShopContract.ServiceView {
    override var mContext: Context? = null
    /**
     * Being lateinit, it must be assigned before onViewCreated runs, or reading it throws.
     */
    lateinit override var presenter: ShopContract.ServicePresenter

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_service_shop, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registering delivers any sticky shop event at once, so presenter.setShop runs before
        // presenter.start. It is unregistered in onDestroyView.
        EventBus.getDefault().register(this)
        // start runs before the adapter is read from the presenter on the next lines.
        presenter.start()
        getView()!!.findViewById<XRecyclerView>(R.id.rv_shop_service_list).apply {
            layoutManager = GridLayoutManager(context, 2)
            adapter = presenter.viewAdapter
            setLoadingMoreEnabled(true)
            setRefreshProgressStyle(22)
            setLoadingMoreProgressStyle(7)
            setArrowImageView(R.drawable.iconfont_downgrey)
            defaultRefreshHeaderView.setRefreshTimeVisible(true)
            // The presenter handles both the refresh and the load-more callbacks of the list.
            setLoadingListener(presenter)
        }
    }

    override fun onDetach() {
        super.onDetach()
        mContext = null
    }

    /**
     * The bundle travels as an extra under the key "bundle", so the started activity must read it
     * under that key.
     */
    override fun startActivity(cls: Class<*>, bundle: Bundle?) {
        startActivity(Intent(context, cls).putExtra("bundle", bundle))
    }

    override fun startActivityForResult(cls: Class<*>, bundle: Bundle?) {
    }

    override fun finish() {
        activity?.finish()
    }

    override fun processCarList(data: CarListBean, isReplace: Boolean) {
        // A reply after the pager destroyed this page's view has nothing to show.
        view ?: return
        if (isReplace) {
            var recyclerView: XRecyclerView? = null
            view!!.findViewById<XRecyclerView?>(R.id.rv_shop_service_list)?.let {
                recyclerView = it
            }
            recyclerView?.refreshComplete()
            // A null rows list does not equal 0, so it is treated as having results and the
            // no-result image is hidden.
            if (data.rows?.size == 0) {
                view!!.findViewById<ImageView>(R.id.iv_service_shop_no_result).visibility = View.VISIBLE
            } else {
                view!!.findViewById<ImageView>(R.id.iv_service_shop_no_result).visibility = View.INVISIBLE
            }
        } else {
            var recyclerView: XRecyclerView? = null
            view!!.findViewById<XRecyclerView?>(R.id.rv_shop_service_list)?.let {
                recyclerView = it
            }
            if (null != recyclerView) {
                // Same rule as above: null rows count as more data and only end the loading
                // spinner, while an empty page stops further load-more requests.
                val hasNoMoreData = data.rows?.size == 0
                if (hasNoMoreData) {
                    recyclerView!!.setNoMore(true)
                } else {
                    recyclerView!!.loadMoreComplete()
                }
            }
        }
    }

    /**
     * Being sticky, the last posted bean is delivered as soon as this fragment registers, even if
     * it was posted earlier.
     */
    @Subscribe(sticky = true)
    fun onReceiveBean(bean: ServiceProviderListBean.RowsBean) {
        presenter.setShop(bean.id)
    }

    override fun onDestroyView() {
        // The view is created again each time the pager brings the page back and registers again,
        // so this keeps register and unregister paired; EventBus rejects registering a subscriber
        // that is already registered.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }
}
