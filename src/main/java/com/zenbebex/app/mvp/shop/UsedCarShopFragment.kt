/*
 * Shows one shop's used cars in a pull-to-refresh, load-more list and passes list events to its
 * presenter. The presenter assigns itself to this view in its constructor, and start() builds the
 * adapter that the list then uses. The presenter is also the list's loading listener. A sticky bus
 * event picks the shop. Fetch results come back through processCarList, which ends the refresh or
 * load-more state and toggles the no-result image.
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

import com.zenbebex.app.R
import com.zenbebex.app.http.bean.CarListBean
import com.zenbebex.app.http.bean.ServiceProviderListBean

import kotlinx.android.synthetic.main.fragment_used_car_shop.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 *
 */
class UsedCarShopFragment : Fragment(), ShopContract.UsedView {
    /**
     * Must be set before onViewCreated, which calls start() and reads viewAdapter from it.
     */
    override lateinit var presenter: ShopContract.UsedPresenter
    /**
     * Non-null only between onAttach and onDetach; start() passes it to the adapter.
     */
    override var mContext: Context? = null

    override fun showMsg(msg: String) {
        super<ShopContract.UsedView>.showMsg(msg)
    }
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_used_car_shop, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A sticky shop row posted earlier is delivered during register(), so its fetch may be
        // launched before start() builds the adapter.
        EventBus.getDefault().register(this)
        presenter.start()
        //准备好需要显示的数据
        with(rv_shop_used_car_list) {
            // use a linear layout manager
            layoutManager = LinearLayoutManager(context)
            // specify an viewAdapter
            adapter = presenter.viewAdapter
            setLoadingMoreEnabled(true)
            setRefreshProgressStyle(22)
            setLoadingMoreProgressStyle(7)
            setArrowImageView(R.drawable.iconfont_downgrey)
            defaultRefreshHeaderView.setRefreshTimeVisible(true);
            setLoadingListener(presenter)
        }
    }

    override fun onDetach() {
        super.onDetach()
        mContext = null
    }

    /**
     * The whole bundle travels as one extra named "bundle".
     */
    override fun startActivity(cls: Class<*>, bundle: Bundle?) {
        startActivity(Intent(context, cls).putExtra("bundle", bundle))
    }
    override fun startActivityForResult(cls: Class<*>, bundle: Bundle?) {
    }

    override fun processCarList(data: CarListBean, isReplace: Boolean) {
        // A reply after the pager destroyed this page's view has nothing to show.
        view ?: return
        // isReplace marks a refresh or first page. Null rows hides the image, because null?.size
        // is not 0.
        if (isReplace){
            rv_shop_used_car_list?.let {
                it.refreshComplete()
            }
            if (data.rows?.size == 0) {
                iv_used_car_shop_no_result.visibility = View.VISIBLE
            } else {
                iv_used_car_shop_no_result.visibility = View.INVISIBLE
            }
        } else {
            // On load-more, an empty page ends paging. Null rows counts as non-empty, so loading
            // just completes.
            rv_shop_used_car_list?.let {
                if (data.rows?.size == 0) {
                    it.setNoMore(true)
                } else {
                    it.loadMoreComplete()
                }
            }
        }
    }

    /**
     * Sticky, so a row posted before registration still arrives.
     */
    @Subscribe(sticky = true)
    fun onReceiveBean(bean: ServiceProviderListBean.RowsBean) {
         presenter.setShop(bean.id)
    }

    override fun onDestroyView() {
        // Unregisters with the view, matching registration in onViewCreated.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun finish() {
        getActivity()?.let {
            it.finish()
        }
    }
}
