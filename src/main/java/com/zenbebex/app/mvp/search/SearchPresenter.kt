package com.zenbebex.app.mvp.search

import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.zenbebex.app.R
import com.zenbebex.app.data.AppExecutors
import com.zenbebex.app.http.RetrofitSingleton
import com.zenbebex.app.http.bean.LoginBean
import com.zenbebex.app.http.bean.MerchantSearchResp
import com.zenbebex.app.http.bean.requestBean.SearchReq
import com.zenbebex.app.util.CommonUtil
import com.zenbebex.app.util.DesUtil
import com.orhanobut.hawk.Hawk
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Serves as both the cancel-button listener and the row-click listener.
 */
class SearchPresenter(val mView: SearchContract.View) : SearchContract.Presenter,
        SearchListAdapter.OnItemClickListener {
    override val searchWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // Blank input clears the list without a request (and a reply still on its way is
            // dropped). Other input is trimmed, e.g. "  car " searches "car".
            if (null == s || s.isBlank()) {
                latest = null
                data.rows = null
                adapter.notifyDataSetChanged()
            } else {
                search(s.toString().trim())
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

    }

    override val adapter: RecyclerView.Adapter<*>
    /**
     * Shared with the adapter, so results are written into it in place.
     */
    val data = MerchantSearchResp()

    /**
     * The text last searched for; a reply to any other text (an earlier one, or one cleared since)
     * is dropped.
     */
    private var latest: String? = null

    init {
        adapter = SearchListAdapter(data)
            .also { adapter -> adapter.setOnItemClickListener(this) }
        // Registers itself with the view as soon as it is constructed.
        mView.presenter = this
    }

    override fun start() {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_search_cancel ->
                mView.cancelSearch()
        }
    }

    override fun onClick(view: View, bean: MerchantSearchResp.RowsBean) {
        mView.setResult(bean)
    }

    fun search(str: String) {
        latest = str
        // The request runs on the network context. Row updates switch to the UI context before the
        // adapter is notified.
        GlobalScope.launch(AppExecutors.networkContext) {
            try {
                val result = RetrofitSingleton.instant
                    .searchMerchant(
                        Hawk.get<LoginBean>("login_info").token,
                        DesUtil.encrypt(CommonUtil.toJson(SearchReq(str))))
                    .await()
                // Rows are replaced only when errno is 0, and only by the reply to the latest text.
                if (result.errno == 0) {
                    withContext(AppExecutors.uiCountext) {
                        if (str != latest) return@withContext
                        data.rows = result.data!!.rows
                        adapter.notifyDataSetChanged()
                    }
                } else {
                    withContext(AppExecutors.uiCountext) {
                        // todo这里要报错误
                    }
                }
            } catch (e: Exception) {
                // A failure in the token lookup, encryption or request leaves the previous rows
                // shown.
                e.printStackTrace()
            }
        }
    }
}
