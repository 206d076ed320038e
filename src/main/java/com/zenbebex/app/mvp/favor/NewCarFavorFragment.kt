/*
 * Shows a list of favourite new cars in an XRecyclerView and passes user actions to a presenter,
 * which reports back through processCarList. The presenter is assigned from outside the fragment.
 * It supplies the adapter and serves as the click and loading listener, and onViewCreated wires it
 * in and calls start. For pull-to-refresh replies, processCarList ends the refresh and toggles the
 * empty-state views. For load-more replies, it ends the load or marks that there are no more rows.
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

class NewCarFavorFragment : Fragment(), FavorCarContract.NewView {

    override lateinit var presenter: FavorCarContract.NewPresenter

    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while the fragment is
     * attached.
     */
    override var mContext: Context? = null

    // 当前 Fragment 的根布局
    private val rootView: View
        get() = view!!

    override fun finish() {}

    /**
     * 显示弹框
     */
    override fun showMsg(msg: String) {
        // Runs the default body from FavorCarContract.NewView, which the super call names
        // explicitly.
        super<FavorCarContract.NewView>.showMsg(msg)
    }

    /**
     * 刷新车辆列表
     */
    override fun processCarList(data: CarListBean, isReplace: Boolean) {
        // Every rootView read calls view!!, so a reply after the view is gone has nothing to show.
        view ?: return
        val rows = data.rows
        if (isReplace) {// 下拉刷新刷新效果
            if (rootView.findViewById<XRecyclerView>(R.id.rv_favor_new_car_list) != null) {
                rootView.findViewById<XRecyclerView>(R.id.rv_favor_new_car_list).refreshComplete()
            }

            // A null rows list falls to the else branch, so only an empty, non-null list shows the
            // empty state: size 0 shows all three views, while size 3 or null hides them.
            if (rows != null && rows.size == 0) {
                // 显示找不到车辆的图片
                rootView.findViewById<ImageView>(R.id.iv_new_car_favor_no_result).visibility = View.VISIBLE
                rootView.findViewById<TextView>(R.id.tv_new_car_favor_no_result).visibility = View.VISIBLE
                rootView.findViewById<Button>(R.id.btn_new_car_favor_no_result).visibility = View.VISIBLE
            } else {
                // 隐藏找不到车辆的图片
                rootView.findViewById<ImageView>(R.id.iv_new_car_favor_no_result).visibility = View.INVISIBLE
                rootView.findViewById<TextView>(R.id.tv_new_car_favor_no_result).visibility = View.INVISIBLE
                rootView.findViewById<Button>(R.id.btn_new_car_favor_no_result).visibility = View.INVISIBLE
            }
        } else {//上拉加载时刷新
            if (rootView.findViewById<XRecyclerView>(R.id.rv_favor_new_car_list) != null) {
                // On load-more, an empty page marks the list as having no more data, while a null
                // or non-empty page just ends the loading footer.
                if (rows != null && rows.size == 0) {
                    rootView.findViewById<XRecyclerView>(R.id.rv_favor_new_car_list).setNoMore(true)
                } else {
                    rootView.findViewById<XRecyclerView>(R.id.rv_favor_new_car_list).loadMoreComplete()
                }
            }
        }
    }

    override fun startActivity(cls: Class<*>, bundle: Bundle?) {
        val intent: Intent = Intent(context, cls)
        // The whole bundle travels as one extra under the key "bundle", so the started activity
        // must read it with that key rather than from its top-level extras.
        intent.putExtra("bundle", bundle)
        startActivity(intent)
    }

    override fun startActivityForResult(cls: Class<*>, bundle: Bundle?) {
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_new_car_favor, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter must be assigned before the view is created, since reading an
        // unset lateinit property throws.
        rootView.findViewById<Button>(R.id.btn_new_car_favor_no_result).setOnClickListener(presenter)
        // start runs before the layout manager and adapter are attached to the list below.
        presenter.start()

        // 设置XRecyclerView
        val rv_favor_new_car_list: XRecyclerView = rootView.findViewById<XRecyclerView>(R.id.rv_favor_new_car_list)
        rv_favor_new_car_list.layoutManager = LinearLayoutManager(rv_favor_new_car_list.context)
        // The rows live in the presenter's adapter, and this fragment only signals when a refresh
        // or load ends.
        rv_favor_new_car_list.adapter = presenter.viewAdapter

        rv_favor_new_car_list.setLoadingMoreEnabled(true)
        rv_favor_new_car_list.setRefreshProgressStyle(22)
        rv_favor_new_car_list.setLoadingMoreProgressStyle(7)
        rv_favor_new_car_list.setArrowImageView(R.drawable.iconfont_downgrey)

        rv_favor_new_car_list.defaultRefreshHeaderView.setRefreshTimeVisible(true)
        // Refresh and load-more gestures go to the presenter, whose results come back through
        // processCarList with isReplace telling the two apart.
        rv_favor_new_car_list.setLoadingListener(presenter)
    }

    override fun onDetach() {
        super.onDetach()
        mContext = null
    }

}

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
