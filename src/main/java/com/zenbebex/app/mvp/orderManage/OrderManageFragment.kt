/*
 * Shows the order list as the View side of the order-manage contract and passes every click and
 * every refresh or load-more gesture to the presenter. onViewCreated wires the widgets, starts the
 * presenter and attaches its adapter. After that, the remaining View methods update the empty
 * state, the delete mode and the list footer when they are called. The presenter must be assigned
 * before the view is created. Opening a detail works only after the host has supplied a hook.
 */
package com.zenbebex.app.mvp.orderManage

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
import com.zenbebex.app.http.bean.OrderBean
import com.zenbebex.app.mvp.CommonInterface
import com.jcodecraeer.xrecyclerview.XRecyclerView

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class OrderManageFragment : Fragment(), OrderManageContract.View {
    /**
     * Holds the context only between onAttach and onDetach, so it is null outside that window. It
     * is exposed through the View interface for the adapter.
     */
    override var mContext: Context? = null
    override lateinit var presenter: OrderManageContract.Presenter

    /**
     * Null until the host calls setFragmentHook; while it is null, switchFragment does nothing.
     */
    private var fragmentHook: CommonInterface.fragmentHookWithData? = null

    override fun startActivity(cls: Class<*>, bundle: Bundle?) {
        // The bundle is stored whole under the "bundle" extra instead of being merged into the
        // intent, so the started activity must read that extra to get its values.
        val intent = Intent(context, cls).apply { putExtra("bundle", bundle) }
        startActivity(intent)
    }

    override fun startActivityForResult(cls: Class<*>, bundle: Bundle?) {

    }

    override fun finish() {
        activity?.finish()
    }

    fun setFragmentHook(hook: CommonInterface.fragmentHookWithData) {
        fragmentHook = hook
    }

    override fun showMsg(msg: String) {
        // Delegates to the default implementation inherited through the View interface.
        super<OrderManageContract.View>.showMsg(msg)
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
        return inflater.inflate(R.layout.fragment_order_manage, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // presenter is lateinit and must be assigned before this view is created, otherwise these
        // calls throw.
        view.findViewById<Button>(R.id.btn_order_manage_no_result)
            .setOnClickListener(presenter)
        view.findViewById<TextView>(R.id.tv_order_manage_edit)
            .setOnClickListener(presenter)
        view.findViewById<ImageView>(R.id.iv_order_manage_back)
            .setOnClickListener(presenter)
        view.findViewById<TextView>(R.id.tv_order_manage_cancel)
            .setOnClickListener(presenter)
        view.findViewById<TextView>(R.id.tv_order_manage_all)
            .setOnClickListener(presenter)
        view.findViewById<Button>(R.id.btn_order_manage_delete)
            .setOnClickListener(presenter)

        // Started before viewAdapter is read below, so anything that start prepares is in place
        // when the adapter is attached.
        presenter.start()

        view.findViewById<XRecyclerView>(R.id.rv_order_manage_list).let{
            with(it){
                layoutManager = LinearLayoutManager(context)
                adapter = presenter.viewAdapter
                setLoadingMoreEnabled(true)
                setRefreshProgressStyle(22)
                setLoadingMoreProgressStyle(7)
                setArrowImageView(R.drawable.iconfont_downgrey)
                defaultRefreshHeaderView.setRefreshTimeVisible(true)
                // Pull-to-refresh and load-more on this list reach the presenter through its
                // LoadingListener callbacks.
                setLoadingListener(presenter)
            }
        }

    }

    /**
     * isReplace marks a refresh result. The refresh indicator stops, and the empty-state widgets
     * show only when rows is an empty list. With null rows, size==0 is false, so the empty state
     * is hidden just as for a non-empty page. Every lookup goes through view?., so a call that
     * arrives after the view is destroyed does nothing.
     */
    override fun processOrderList(data: OrderBean, isReplace: Boolean) {
        if(isReplace){
            view?.findViewById<XRecyclerView>(R.id.rv_order_manage_list)?.refreshComplete()
            if(data.rows?.size==0){
                view?.findViewById<ImageView>(R.id.iv_order_manage_no_result)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.tv_order_manage_no_result)?.visibility = View.VISIBLE
                view?.findViewById<Button>(R.id.btn_order_manage_no_result)?.visibility = View.VISIBLE
            }else{
                // INVISIBLE keeps the widgets' layout space, unlike the GONE used for delete mode.
                view?.findViewById<ImageView>(R.id.iv_order_manage_no_result)?.visibility = View.INVISIBLE
                view?.findViewById<TextView>(R.id.tv_order_manage_no_result)?.visibility = View.INVISIBLE
                view?.findViewById<Button>(R.id.btn_order_manage_no_result)?.visibility = View.INVISIBLE
            }
        }else{
            // A load-more page: an empty rows list tells the list there is nothing more to load.
            // Any other page, including null rows, just ends the loading footer.
            view?.findViewById<XRecyclerView>(R.id.rv_order_manage_list)?.let{
                if(data.rows?.size == 0){
                    it.setNoMore(true)
                }else{
                    it.loadMoreComplete()
                }
            }
        }
    }

    /**
     * True turns the header into delete mode: edit and back disappear, while select-all, cancel,
     * the delete button and its background appear. False reverses each change, and GONE lets
     * hidden widgets free their space.
     */
    override fun processDeleteStatus(isDeletable: Boolean) {
        if(isDeletable){
            view?.findViewById<TextView>(R.id.tv_order_manage_edit)?.visibility = View.GONE
            view?.findViewById<ImageView>(R.id.iv_order_manage_back)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.tv_order_manage_all)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.tv_order_manage_cancel)?.visibility = View.VISIBLE
            view?.findViewById<Button>(R.id.btn_order_manage_delete)?.visibility = View.VISIBLE
            view?.findViewById<View>(R.id.view_order_manage_delete_bg)?.visibility = View.VISIBLE
        }else{
            view?.findViewById<TextView>(R.id.tv_order_manage_edit)?.visibility = View.VISIBLE
            view?.findViewById<ImageView>(R.id.iv_order_manage_back)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.tv_order_manage_all)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.tv_order_manage_cancel)?.visibility = View.GONE
            view?.findViewById<Button>(R.id.btn_order_manage_delete)?.visibility = View.GONE
            view?.findViewById<View>(R.id.view_order_manage_delete_bg)?.visibility = View.GONE

        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so the fragment no longer holds the context once it is detached.
        mContext = null
    }

    /**
     * Passes the id under the key "orderId" to the host's hook, which performs the switch; without
     * a hook the call is dropped.
     */
    override fun switchFragment(orderId: Int) {
        fragmentHook?.let {
            val bundle = Bundle()
            bundle.putInt("orderId", orderId)
            it.switchFragment(bundle)
        }
    }
}
