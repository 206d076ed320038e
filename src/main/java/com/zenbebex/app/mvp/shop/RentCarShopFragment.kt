/*
 * Hosts a pull-to-refresh, load-more list of rental cars whose adapter and loading callbacks come
 * from the presenter. When the view is created, the fragment subscribes to sticky EventBus events.
 * A received service-provider row passes its id to the presenter through setShop. The presenter
 * reports each loaded page through processCarList. That method ends the refresh or load-more
 * animation and shows an empty-result image or the end-of-list state.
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
class RentCarShopFragment : Fragment(), ShopContract.RentView{
    /**
     * Set in onAttach and cleared in onDetach, so it is null while the fragment is detached.
     */
    override var mContext: Context? = null
    override lateinit var presenter: ShopContract.RentPresenter


    override fun showMsg(msg: String) {
        // Calls the interface's default implementation explicitly.
        super<ShopContract.RentView>.showMsg(msg)
    }
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)
            : View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_rent_car_shop, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // presenter is lateinit and must be assigned before this point. With EventBus's default
        // posting mode, a pending sticky provider row is delivered during register, so setShop can
        // run before presenter.start().
        EventBus.getDefault().register(this)
        presenter.start()

        view.findViewById<XRecyclerView>(R.id.rv_shop_rent_car_list).run {
            layoutManager = LinearLayoutManager(context)
            adapter = presenter.viewAdapter
            setLoadingMoreEnabled(true)
            setRefreshProgressStyle(22)
            setLoadingMoreProgressStyle(7)
            setArrowImageView(R.drawable.iconfont_downgrey)
            defaultRefreshHeaderView.setRefreshTimeVisible(true)
            // The presenter handles both the pull-to-refresh and load-more triggers.
            setLoadingListener(presenter)
        }
    }
    override fun onDetach() {
        super.onDetach()
        mContext = null
    }

    override fun startActivity(cls: Class<*>, bundle: Bundle?) {
        // The target activity receives the bundle as a single extra under the key "bundle".
        startActivity(Intent(context, cls).putExtra("bundle", bundle))
    }

    override fun startActivityForResult(cls: Class<*>, bundle: Bundle?) {
    }

    override fun finish() {
        activity?.finish()
    }

    /**
     * isReplace marks a full reload. Otherwise the data is an appended page.
     */
    override fun processCarList(data: CarListBean, isReplace: Boolean) {
        if (isReplace) {
            view?.findViewById<XRecyclerView>(R.id.rv_shop_rent_car_list)?.apply {refreshComplete()}
            // The empty image appears only for a non-empty-checked list of size 0. Null rows hide
            // it, the same as a non-empty result.
            if (data.rows != null && data.rows?.size == 0) {
                view?.findViewById<ImageView>(R.id.iv_rent_car_shop_no_result)?.visibility = View.VISIBLE
            } else view?.findViewById<ImageView>(R.id.iv_rent_car_shop_no_result)?.visibility = View.INVISIBLE
        } else {
            view?.findViewById<XRecyclerView>(R.id.rv_shop_rent_car_list)?.apply {
                // An empty page marks the end of the list. A null or non-empty page only stops the
                // loading indicator.
                if (data.rows != null && data.rows?.size == 0) setNoMore(true) else  loadMoreComplete()
            }
        }
    }
    @Subscribe(sticky = true)
    public fun onReceiveBean (bean : ServiceProviderListBean.RowsBean) {
        presenter.setShop(bean.id)
    }
    override fun onDestroyView() {
        // This pairs with the registration in onViewCreated, so events stop once the view is gone.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

}
