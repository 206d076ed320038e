/*
 * Hosts the search layout and hands all behaviour to its presenter. onViewCreated attaches the
 * presenter's adapter, text watcher and cancel-click handler to the views, then calls start. The
 * presenter must be assigned before then, as SearchPresenter's constructor does, or reading the
 * lateinit property throws. Results leave through the host activity, which finishes with either a
 * cancel code or an OK code carrying the chosen row.
 */
package com.zenbebex.app.mvp.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenbebex.app.R
import com.zenbebex.app.http.bean.MerchantSearchResp
import kotlinx.android.synthetic.main.fragment_search.*

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 */
class SearchFragment : Fragment(), SearchContract.View {
    override fun finish() {
        // 本Fragment不需要该方法
    }

    override fun startActivity(cls: Class<*>, bundle: Bundle?) {
        // 本Fragment不需要该方法
    }

    override fun startActivityForResult(cls: Class<*>, bundle: Bundle?) {
        // 本Fragment不需要该方法
    }

    override fun cancelSearch() {
        activity?.setResult(Activity.RESULT_CANCELED)
        activity?.finish()
    }

    /**
     * The row goes under the "bean" extra, and the result is set before finish so the caller
     * receives it.
     */
    override fun setResult(bean: MerchantSearchResp.RowsBean) {
        activity?.run {
            val intent = Intent()
            intent.putExtra("bean", bean)
            setResult(Activity.RESULT_OK, intent)
        }
        activity?.finish()
    }

    override lateinit var presenter: SearchContract.Presenter

    override fun showMsg(msg: String) {
        super.showMsg(msg)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rv_search_list.layoutManager = LinearLayoutManager(context)
        rv_search_list.adapter = presenter.adapter
        et_search.addTextChangedListener(presenter.searchWatcher)
        tv_search_cancel.setOnClickListener(presenter)
        // Start runs only after the list, the watcher and the cancel button are all wired.
        presenter.start()
    }
}
