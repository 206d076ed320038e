/*
 * Shows the favorited rental cars in a pull-to-refresh, load-more list, with the presenter doing
 * the loading. onViewCreated sets up the list, and the presenter then acts as its adapter source,
 * loading listener and empty-state button handler. The presenter reports results through
 * processCarList. A refresh reply shows or hides the empty-state views. A load-more reply ends
 * loading or marks that no more items exist. The context is held from onAttach until onDetach.
 */
package com.zenbebex.app.mvp.favor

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
import kotlinx.android.synthetic.main.fragment_rent_car_favor.*

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * 收藏的车辆fragment
 */
class RentCarFavorFragment : Fragment(), FavorCarContract.RentView {

    /**
     * Non-null only between onAttach and onDetach.
     */
    override var mContext: Context? = null

    override fun startActivityForResult(cls: Class<*>, bundle: Bundle?) {

    }

    override lateinit var presenter: FavorCarContract.RentPresenter
    /**
     * isReplace is true for a refresh result and false for a load-more page. Only the row counts
     * are read here. The adapter gets its data from the presenter.
     */
    override fun processCarList(data: CarListBean, isReplace: Boolean) {
        // A reply after the view is gone has nothing to show.
        view ?: return
        if (isReplace) {
            if(rv_favor_rent_car_list!=null){
                rv_favor_rent_car_list.refreshComplete()
            }
            // Only an empty, non-null rows list shows the empty state. Null rows hide it, as a
            // non-empty result does.
            if (data.rows != null && data.rows!!.size == 0) {
                iv_rent_car_favor_no_result.visibility = View.VISIBLE
                tv_rent_car_favor_no_result.visibility = View.VISIBLE
                btn_rent_car_favor_no_result.visibility = View.VISIBLE
            } else {
                iv_rent_car_favor_no_result.visibility = View.INVISIBLE
                tv_rent_car_favor_no_result.visibility = View.INVISIBLE
                btn_rent_car_favor_no_result.visibility = View.INVISIBLE
            }

        } else {
            if(rv_favor_rent_car_list!=null){
                // An empty page ends paging. A non-empty or null rows list finishes the current
                // load and allows further loading.
                val noMore = data.rows != null && data.rows!!.size == 0
                if (noMore) {
                    rv_favor_rent_car_list.setNoMore(true)
                } else if (!noMore) {
                    rv_favor_rent_car_list.loadMoreComplete()

                }
            }
        }
    }


    override fun startActivity(cls: Class<*>, bundle: Bundle?) {
        val intent = Intent(context, cls)
        // The target activity gets the bundle under the "bundle" key, not as its own extras.
        intent.putExtra("bundle", bundle)
        startActivity(intent)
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
        return inflater.inflate(R.layout.fragment_rent_car_favor, container, false)
    }

    // presenter must be assigned before this runs.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        btn_rent_car_favor_no_result.setOnClickListener(presenter)
        // start() runs before the adapter and loading listener are attached to the list.
        presenter.start()
        val linearLayoutManager = LinearLayoutManager(rv_favor_rent_car_list.context)
        rv_favor_rent_car_list.layoutManager = linearLayoutManager
        rv_favor_rent_car_list.adapter = presenter.viewAdapter
        rv_favor_rent_car_list.setLoadingMoreEnabled(true)
        rv_favor_rent_car_list.setRefreshProgressStyle(22)
        rv_favor_rent_car_list.setLoadingMoreProgressStyle(7)
        rv_favor_rent_car_list.setArrowImageView(R.drawable.iconfont_downgrey)
        rv_favor_rent_car_list.defaultRefreshHeaderView.setRefreshTimeVisible(true)
        // The presenter is called back for pull-to-refresh and load-more.
        rv_favor_rent_car_list.setLoadingListener(presenter)
    }

    override fun finish() {

    }

    override fun onDetach() {
        super.onDetach()
        mContext = null
    }
}
