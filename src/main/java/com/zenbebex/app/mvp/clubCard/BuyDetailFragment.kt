/*
 * Shows a purchasable card's detail page in a WebView and lets the user order the card.
 * onViewCreated reads the "data" argument as an AllCardResp.RowsBean, and only when it is present
 * does it set up the screen. It calls initWebView, loads the page for the card's no, shows the
 * price, and wires the back and buy buttons. The buy button requests an order id with the stored
 * login token and an encrypted body, and on errno 0 opens PaymentActivity with that id.
 * initWebView installs the settings and the progress clients, which drive pb_buy_card_progress
 * until the page finishes.
 */
package com.zenbebex.app.mvp.clubCard

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieSyncManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.zenbebex.app.R
import com.zenbebex.app.data.AppExecutors
import com.zenbebex.app.http.RetrofitSingleton
import com.zenbebex.app.http.bean.AllCardResp
import com.zenbebex.app.http.bean.LoginBean
import com.zenbebex.app.http.bean.requestBean.CardOrderReq
import com.zenbebex.app.mvp.payment.PaymentActivity
import com.zenbebex.app.util.CommonUtil
import com.zenbebex.app.util.ConstantUtil
import com.zenbebex.app.util.DesUtil
import com.zenbebex.app.util.requireView
import com.orhanobut.hawk.Hawk

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class BuyDetailFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_buy_detail, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast accepts null, so a missing "data" argument leaves the screen without a page or
        // listeners instead of throwing; a value of another type still fails the cast.
        val data = arguments?.getSerializable("data") as AllCardResp.RowsBean?

        if(data != null) {
            // Settings and clients are installed before loadUrl, so the first load already uses
            // them and reports progress to the bar.
            initWebView()
            // The card's no becomes the last path segment: no 12 loads BASEURL followed by "/12".
            val url = "${ConstantUtil.BASEURL}/${data.no}"
            requireView().findViewById<WebView>(R.id.wv_buy_detail).loadUrl(url)
            // money is shown as it is after the ¥ sign; no rounding or formatting is applied here.
            requireView().findViewById<TextView>(R.id.tv_buy_price).text = "¥${data.money}"
            requireView().findViewById<ImageView>(R.id.iv_buy_detail_back).setOnClickListener {
                this.activity?.onBackPressed()
            }

            requireView().findViewById<android.widget.Button>(R.id.btn_buy).setOnClickListener {
                // Each tap launches a separate coroutine on AppExecutors.networkContext, so
                // repeated taps send repeated order requests.
                GlobalScope.launch(AppExecutors.networkContext) {
                    try {
                        // The token comes from the "login_info" entry kept in Hawk, and the body
                        // is CardOrderReq with the card id, turned into JSON and then passed
                        // through DesUtil.encrypt; if no login entry is stored, reading token
                        // throws and the catch below handles it.
                        val response = RetrofitSingleton.instant.fetchCardOrderId(
                            Hawk.get<LoginBean>("login_info").token,
                            DesUtil.encrypt(CommonUtil.toJson(CardOrderReq(data.id)))
                        ).await()
                        // Only errno 0 goes on to payment; any other errno is dropped without
                        // telling the user.
                        if (response.errno == 0) {
                            val intent = Intent(this@BuyDetailFragment.context, PaymentActivity::class.java)
                            val bundle = Bundle()
                            // type and orderId are nested in a Bundle stored under the extra key
                            // "bundle", not put on the intent directly.
                            bundle.putInt("type", 0)
                            bundle.putInt("orderId", response.data.id)
                            intent.putExtra("bundle", bundle)
                            this@BuyDetailFragment.startActivity(intent)
                        }
                    } catch (e: Exception) {
                        // Network, decoding and missing-login failures all end here and are only
                        // printed.
                        e.printStackTrace()
                    }
                }

            }
        }

    }

    /**
     * Configures wv_buy_detail and attaches the clients that move and then hide the progress bar;
     * it needs the view to exist, so it may only run from onViewCreated or later.
     */
    private fun initWebView() {
        val settings = requireView().findViewById<WebView>(R.id.wv_buy_detail).settings
        settings.allowFileAccess = true//对系统访问文件api是否开启
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        settings.setSupportZoom(true)//是否支持缩放
        settings.builtInZoomControls = true//是否使用内置缩放设置
        settings.useWideViewPort = true//适应屏幕
        settings.setSupportMultipleWindows(false)//多窗口
        // App cache and LOAD_NO_CACHE together make each load fetch the page again instead of
        // reusing a stored copy.
        settings.setAppCacheEnabled(false)//不使用缓存
        settings.cacheMode = WebSettings.LOAD_NO_CACHE//不使用缓存
        settings.domStorageEnabled = true//开启DOM缓存
        settings.javaScriptEnabled = true//开启JS
        settings.setGeolocationEnabled(true)//开启地理位置API
        //html5
        settings.setDatabasePath(this@BuyDetailFragment.activity?.getDir("databases", 0)?.path)
        settings.setGeolocationDatabasePath(
            this@BuyDetailFragment.activity?.getDir("geolocation", 0)?.path)
        settings.pluginState =
            WebSettings.PluginState.ON_DEMAND//开启Flash api
        // mixedContentMode only exists from Lollipop on, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        val startTime = System.currentTimeMillis()

        // createInstance must run before sync, which pushes the current cookies so the page load
        // can use them.
        val cookieSyncManager = CookieSyncManager.createInstance(context)
        cookieSyncManager.sync()

        // Remote WebView debugging is enabled only when the app is debuggable.
        WebView.setWebContentsDebuggingEnabled(CommonUtil.isDebuggable(requireContext()))
        requireView().findViewById<WebView>(R.id.wv_buy_detail).webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // newProgress runs from 0 to 100 and is copied straight to the bar.
                requireView().findViewById<ProgressBar>(R.id.pb_buy_card_progress).progress = newProgress
            }
        }
        requireView().findViewById<WebView>(R.id.wv_buy_detail).webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // The bar is hidden at the first finished page and is never shown again for later
                // navigations.
                requireView().findViewById<ProgressBar>(R.id.pb_buy_card_progress).visibility = View.GONE
            }
        }
    }
}
