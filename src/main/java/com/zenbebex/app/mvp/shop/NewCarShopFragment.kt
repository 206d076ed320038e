/*
 * Shows a refreshable, pageable list of new cars for one shop. onViewCreated registers on
 * EventBus, starts the presenter and wires the list to the presenter's adapter and loading
 * listener, so presenter, being lateinit, must be assigned before then. The shop id arrives as a
 * sticky ServiceProviderListBean.RowsBean event and goes to presenter.setShop. The presenter's
 * replies come back through processCarList, which ends the refresh or load-more animation.
 * onDestroyView undoes the registration made in onViewCreated.
 */
package com.zenbebex.app.mvp.shop

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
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

/**
 * A simple [Fragment] subclass.
 */
class NewCarShopFragment : Fragment(), ShopContract.NewView {
    /**
     * Left empty, so calls made through the view contract start nothing.
     */
    override fun startActivityForResult(cls: Class<*>, bundle: Bundle?) {
    }

    override var mContext: Context? = null
    override lateinit var presenter: ShopContract.NewPresenter

    override fun showMsg(msg: String) {
        super.showMsg(msg)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Exposed as the contract's context and cleared in onDetach.
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_new_car_shop, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registering delivers any stored sticky shop event at once, so setShop can run before
        // presenter.start().
        EventBus.getDefault().register(this)
        presenter.start()
        this.view!!.findViewById<XRecyclerView>(R.id.rv_shop_new_car_list).also { rv ->
            rv.layoutManager = LinearLayoutManager(rv.context)
            rv.adapter = presenter.viewAdapter
            rv.isLoadingMoreEnabled = true
            rv.setRefreshProgressStyle(22);
            rv.setLoadingMoreProgressStyle(7);
            rv.setArrowImageView(R.drawable.iconfont_downgrey);
            rv.defaultRefreshHeaderView.setRefreshTimeVisible(true);
            // The presenter handles the pull-to-refresh and load-more callbacks.
            rv.setLoadingListener(presenter)
        }
    }

    override fun onDetach() {
        super.onDetach()
        mContext = null
    }

    override fun startActivity(cls: Class<*>, bundle: Bundle?) {
        // The bundle travels as the "bundle" extra, the key ServiceListActivity reads.
        this.startActivity(Intent(context, cls).putExtra("bundle", bundle))
    }

    override fun finish() {
        this.activity?.finish()
    }

    override fun processCarList(data: CarListBean, isReplace: Boolean) {
        // A reply after the pager destroyed this page's view has nothing to show.
        view ?: return
        // A replaced first page stops the refresh spinner and shows the no-result image only when
        // rows is empty; a null rows list counts as non-empty, since null == 0 is false.
        if (isReplace) {
            if (view!!.findViewById<XRecyclerView>(R.id.rv_shop_new_car_list) != null) {
                view!!.findViewById<XRecyclerView>(R.id.rv_shop_new_car_list).refreshComplete()
            }
            if (data.rows?.size == 0) {
                view!!.findViewById<ImageView>(R.id.iv_new_car_shop_no_result).visibility = View.VISIBLE
            } else {
                view!!.findViewById<ImageView>(R.id.iv_new_car_shop_no_result).visibility = View.INVISIBLE
            }
        } else {
            // An appended page with zero rows marks the end of data; otherwise, null rows
            // included, the load-more footer is reset.
            if (view!!.findViewById<XRecyclerView>(R.id.rv_shop_new_car_list) != null) {
                val noMore = data.rows?.size == 0
                if (noMore) {
                    view!!.findViewById<XRecyclerView>(R.id.rv_shop_new_car_list).setNoMore(true)
                } else if (!noMore) {
                    view!!.findViewById<XRecyclerView>(R.id.rv_shop_new_car_list).loadMoreComplete()
                }
            }
        }
    }

    @Subscribe(sticky = true)
    fun onReceiveBean(bean: ServiceProviderListBean.RowsBean) {
        // Passes the selected provider's id to the presenter.
        presenter.setShop(bean.id)
    }

    override fun onDestroyView() {
        // Paired with registration in onViewCreated, since the view can be recreated while the
        // fragment stays attached.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }
}
