/*
 * Shows the user's used-car favourites in a pull-to-refresh, load-more XRecyclerView driven by a
 * presenter. onViewCreated makes the presenter the no-result button's click handler, starts it,
 * then uses its viewAdapter and makes it the list's loading listener. The presenter answers
 * through processCarList, where isReplace tells a refresh apart from a page appended by load more.
 * mContext follows the attach lifecycle: it is set in onAttach and cleared in onDetach.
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
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.zenbebex.app.R
import com.zenbebex.app.http.bean.CarListBean
import com.jcodecraeer.xrecyclerview.XRecyclerView

/**
 * the fragment initialization parameters
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class UsedCarFavorFragment : Fragment(), FavorCarContract.UsedView {


    /**
     * Must be assigned before onViewCreated, which uses it right away. Reading it before
     * assignment throws.
     */
    override lateinit var presenter: FavorCarContract.UsedPresenter

    /**
     * Exposed through the view contract. It is null before attach and after detach.
     */
    override var mContext: Context? = null

    override fun processCarList(data: CarListBean, isReplace: Boolean) {
        // A replacing result ends pull-to-refresh. Only an empty list shows the no-result views,
        // and null rows hide them. A reply after the view is gone has nothing to show.
        view ?: return
        if (isReplace) {
            view!!.findViewById<XRecyclerView>(R.id.rv_favor_used_car_list)?.refreshComplete()
            if (data.rows?.size == 0) {
                //no result
                view!!.findViewById<ImageView>(R.id.iv_used_car_favor_no_result).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.tv_used_car_favor_no_result).visibility = View.VISIBLE
                view!!.findViewById<Button>(R.id.btn_used_car_favor_no_result).visibility = View.VISIBLE
            } else {
                view!!.findViewById<ImageView>(R.id.iv_used_car_favor_no_result).visibility = View.INVISIBLE
                view!!.findViewById<TextView>(R.id.tv_used_car_favor_no_result).visibility = View.INVISIBLE
                view!!.findViewById<Button>(R.id.btn_used_car_favor_no_result).visibility = View.INVISIBLE
            }
        } else {
            // Load-more path: an empty page turns off further loading. A non-empty page, or one
            // with null rows, only ends the loading indicator.
            view!!.findViewById<XRecyclerView>(R.id.rv_favor_used_car_list)?.apply {
                if (data.rows?.size == 0) {
                    setNoMore(true)
                } else {
                    loadMoreComplete()
                }
            }

        }
    }


    override fun startActivity(cls: Class<*>, bundle: Bundle?) {
        // The bundle travels as a single extra under the key bundle, so the started activity must
        // read it from there.
        val intent = Intent(context, cls)
        intent.putExtra("bundle", bundle)
        startActivity(intent)
    }

    override fun startActivityForResult(cls: Class<*>, bundle: Bundle?) {
    }

    override fun finish() {
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_used_car_favor, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.btn_used_car_favor_no_result).setOnClickListener(presenter)
        // Runs before the list is set up, so presenter.viewAdapter is read only after start has
        // run.
        presenter.start()
        view.findViewById<XRecyclerView>(R.id.rv_favor_used_car_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = presenter.viewAdapter
            setLoadingMoreEnabled(true)
            setRefreshProgressStyle(22)
            setLoadingMoreProgressStyle(7)
            setArrowImageView(R.drawable.iconfont_downgrey)
            // Shows the last refresh time in the pull header.
            defaultRefreshHeaderView.setRefreshTimeVisible(true)
            // Pull-to-refresh and load-more events go straight to the presenter.
            setLoadingListener(presenter)
        }
    }


    override fun onDetach() {
        super.onDetach()
        // Cleared so the fragment holds no context once detached.
        mContext = null
    }


}
