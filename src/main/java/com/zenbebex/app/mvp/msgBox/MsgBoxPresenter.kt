/*
 * Loads messages from Hawk under the "msg" key and shows them newest first. It also reacts to item
 * taps, refresh and load-more. The list in memory is in the reverse of the stored order, so each
 * save reverses it back.
 */
package com.zenbebex.app.mvp.msgBox

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import com.zenbebex.app.R
import com.zenbebex.app.data.AppExecutors
import com.zenbebex.app.mvp.webview.WebViewActivity
import com.orhanobut.hawk.Hawk
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MsgBoxPresenter(val mView: MsgBoxContract.View) : MsgBoxContract.Presenter {

    override lateinit var adapter: RecyclerView.Adapter<*>
    var msgList: ArrayList<Msg>? = null

    init {
        mView.presenter = this
    }

    override fun start() {
        // Messages are stored oldest first and reversed here in place; none stored is an empty list.
        msgList = Hawk.get("msg", ArrayList())
        //新消息优先
        msgList?.reverse()

        msgList?.let { list ->
            adapter = MsgBoxRecyclerAdapter(list)
            val adapter = adapter as MsgBoxRecyclerAdapter
            adapter.setClickListener(object : MsgBoxRecyclerAdapter.OnItemClickListener {
                override fun onItemClick(view: android.view.View, pos: Int) {
                    // Clicked positions are offset by one, so position 1 maps to list item 0.
                    val position = pos - 1
                    list[position].isOpened = true
                    adapter.notifyDataSetChanged()
                    // The list is saved oldest first again, which is the order start() reverses.
                    Hawk.put("msg", list.reversed())
                    val bundle = Bundle()
                    bundle.putString("url", list[position].url)
                    mView.startActivity(WebViewActivity::class.java, bundle)
                }
            })
        }

        mView.setAdapter()
    }

    override fun onClick(v: android.view.View) {
        when (v.id) {
            R.id.iv_msg_box_back -> mView.finish()
        }
    }

    override fun onRefresh() {
        //新消息优先
        msgList?.clear()
        // This refills the same list object the adapter holds rather than replacing it, so
        // notifyDataSetChanged shows the new contents.
        msgList?.addAll(Hawk.get("msg", ArrayList<Msg>()).reversed())
        adapter.notifyDataSetChanged()
        GlobalScope.launch(Dispatchers.Default) {
            // The refresh indicator stays for one second after the data has already been reloaded.
            delay(1000)
            withContext(AppExecutors.uiCountext) {
                mView.completeRefresh()
            }
        }
    }

    override fun onLoadMore() {
        mView.showNoMore()
    }
}
