/*
 * Loads the article list and opens an article when an item is tapped. start() runs
 * fetchArticalData, which leaves the main thread to DES-encrypt a JSON Base request, awaits the
 * Retrofit call, and on errno 0 builds the adapter before switching to the UI context so the view
 * can attach it. Failures surface as one of two messages. onItemClick passes the clicked id to
 * WebViewActivity as a detail URL.
 */
package com.zenbebex.app.mvp.article

import android.os.Bundle
import android.view.View
import android.widget.AdapterView

import com.zenbebex.app.data.AppExecutors
import com.zenbebex.app.http.RetrofitSingleton
import com.zenbebex.app.http.bean.requestBean.Base
import com.zenbebex.app.mvp.webview.WebViewActivity
import com.zenbebex.app.util.CommonUtil
import com.zenbebex.app.util.ConstantUtil
import com.zenbebex.app.util.DesUtil

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

/**
 * 文章列表Presenter实现类
 */
class ArticlePresenter(val mView: ArticleContract.View) : ArticleContract.Presenter {

    /**
     * Assigned only after a successful fetch, before setGrideViewAdapter runs; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    override lateinit var articleListAdapter: ArticleListAdapter

    init {
        // Registers this presenter with the view so the view can call start and onItemClick.
        mView.presenter = this
    }

    /**
     * 跳转到webviewActivity
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        Timber.i("$position=$id")
        mView.startActivity(WebViewActivity::class.java,
                Bundle().apply {
                    // The row id follows "=", e.g. id 42 gives ARTICALDETAI followed by "=42".
                    putString("url", "${ConstantUtil.ARTICALDETAI}=$id")
                })
    }

    override fun start() {
        fetchArticalData()
    }

    /**
     * kotlin协程获取文章列表数据，并设置到adapter中
     */
    override fun fetchArticalData() {
        GlobalScope.launch(AppExecutors.networkContext) {
            try {
                //1.url请求参数。这里统一的参数做了个对象
                val base = Base()
                //2.请求参数数据加密处理
                val encrypt = DesUtil.encrypt(CommonUtil.toJson(base))
                //3.api请求
                val data = RetrofitSingleton.instant.fetchArtical(encrypt).await()
                //4.通过errno判断请求是否成功
                if (data.errno == 0) {
                    // A null context or null rows throws here, so the catch below shows the
                    // network message.
                    articleListAdapter = ArticleListAdapter(mView.mContext!!, data.data.rows!!)
                    // Touching the view requires the UI context, so the coroutine switches there
                    // first.
                    withContext(AppExecutors.uiCountext) {
                        mView.setGrideViewAdapter()
                    }
                } else {
                    withContext(AppExecutors.uiCountext) {
                        //第一个弹出框提示
                        mView.showMsg("获取文章列表失败，错误信息"+data.errmsg)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Reached for any thrown exception, including encryption, request, await and
                // null-check failures.
                withContext(AppExecutors.uiCountext) {
                    //第二个弹出框提示
                    mView.showMsg("获取文章列表失败，请检查网络设置")
                }
            }
        }
    }
}
