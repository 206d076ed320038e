/*
 * Displays the message box list and passes its events to the presenter. onViewCreated starts the
 * presenter, which calls back setAdapter. It then wires the back button and the list's loading
 * listener to the presenter. A navigation request becomes an activity start that carries the
 * bundle under the "bundle" extra.
 */
package com.zenbebex.app.mvp.msgBox

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.zenbebex.app.R
import com.jcodecraeer.xrecyclerview.XRecyclerView

class MsgBoxFragment : Fragment(), MsgBoxContract.View {
    override lateinit var presenter: MsgBoxContract.Presenter

    override fun showMsg(msg: String) {
        super<MsgBoxContract.View>.showMsg(msg)
    }

    override fun setAdapter() {
        // This is only valid once the view exists; the presenter calls it from start().
        view!!.findViewById<XRecyclerView>(R.id.xrv_msg_box_content).adapter = presenter.adapter
    }

    // Skipped once the view is gone (the box was left during the refresh's delay).
    override fun completeRefresh() {
        view?.findViewById<XRecyclerView>(R.id.xrv_msg_box_content)?.refreshComplete()
    }

    override fun showNoMore() {
        // Every load-more request ends here, so the list never asks for a further page.
        view!!.findViewById<XRecyclerView>(R.id.xrv_msg_box_content).setNoMore(true)
    }

    override fun startActivity(cls: Class<*>, bundle: Bundle?) {
        startActivity(Intent(context, cls).putExtra("bundle", bundle))
    }

    override fun startActivityForResult(cls: Class<*>, bundle: Bundle?) {
        //nothing
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): android.view.View? {
        return inflater.inflate(R.layout.fragment_msg_box, container, false)
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This runs before the layout manager and listeners are set, so the adapter is attached
        // first. The presenter must already be assigned, or the lateinit access throws.
        presenter.start()

        this.view!!.findViewById<ImageView>(R.id.iv_msg_box_back).setOnClickListener(presenter)
        this.view!!.findViewById<XRecyclerView>(R.id.xrv_msg_box_content).layoutManager = LinearLayoutManager(context)
        this.view!!.findViewById<XRecyclerView>(R.id.xrv_msg_box_content).setLoadingListener(presenter)
    }

    override fun finish() {
        activity?.finish()
    }
}
