/*
 * Shows a web page selected by a route bundle, gives page JavaScript the login state on the car
 * routes, shares the page to WeChat, and serves page file uploads from the gallery or the camera.
 * onViewCreated reads the route bundle, fills jsUserInfo from Hawk, registers the bridges and
 * loads the URL, and the presenter handles the share and back clicks. Request code 0 returns
 * picked files to whichever upload callback the chrome client stored. Request code 8 refreshes the
 * login state after login. The back key walks page history, and a second press within 1500 ms
 * resets to the start URL.
 */
package com.zenbebex.app.mvp.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.design.widget.BottomSheetDialog
import android.support.v4.app.Fragment
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieSyncManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar

import com.zenbebex.app.R
import com.zenbebex.app.http.bean.LoginBean
import com.zenbebex.app.http.bean.UserInfo
import com.zenbebex.app.util.CommonUtil
import com.zenbebex.app.util.ConstantUtil
import com.zenbebex.app.util.WXUtil
import com.zenbebex.app.util.requireView
import com.orhanobut.hawk.Hawk
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.fragment_web_view.*
import kotlinx.android.synthetic.main.fragment_web_view.view.*

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class WebViewFragment : Fragment(), WebViewContract.View {
    /**
     * Set by WebViewPresenter's init block; onViewCreated installs it as the click listener, so
     * the presenter must exist before the view is created.
     */
    override lateinit var presenter: WebViewContract.Presenter

    override fun showMsg(msg: String) {
        super.showMsg(msg)
    }

    /**
     * Opens a bottom sheet with chat, timeline and cancel entries. Each share entry sends mUrl and
     * mTitle as a webpage message with the app icon as the thumbnail. Nothing is shown while the
     * fragment is detached (context is null).
     */
    override fun processShare() {
        var context = context
        if (context!=null) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_share_dialog, null)
            val shareWebChatLayout = view.findViewById<LinearLayout>(R.id.ll_share_webchat)
            val shareMomentLayout = view.findViewById<LinearLayout>(R.id.ll_share_moment)
            val cancel = view.findViewById<Button>(R.id.btn_share_cancel)
            val dialog = BottomSheetDialog(context)
            dialog.setContentView(view)
            dialog.show()
            // Only the chat share appends the stored user's invite code: with mUrl "a?x=1" and
            // code 7 the link becomes "a?x=1&code=7", and with mUrl "a" it becomes "a?code=7".
            shareWebChatLayout.setOnClickListener {
                val webpage = WXWebpageObject()
                webpage.webpageUrl = mUrl
                Hawk.get<UserInfo>("user_info")?.apply {
                    inviteCode?.let {
                        webpage.webpageUrl = "$mUrl${if (mUrl?.contains('?') == true) '&' else '?'}code=$it"
                    }
                }
                val msg = WXMediaMessage(webpage)
                msg.title = mTitle
                msg.description = "www.carmall.example"
                val bmp = BitmapFactory.decodeResource(resources, R.mipmap.icon)
                val thumbData = WXUtil.bmpToByteArray(bmp, true)
                msg.thumbData = thumbData
                val req = SendMessageToWX.Req()
                // The transaction tag is "webpage" followed by the current millis.
                req.transaction = buildTransaction("webpage")
                req.message = msg
                req.scene = SendMessageToWX.Req.WXSceneSession   //wxapi.WXSceneSession:好友; wxapi.WXSceneTimeline:朋友圈
                val api = WXAPIFactory.createWXAPI(this@WebViewFragment.context, ConstantUtil.APPID)
                api.sendReq(req)
            }
            // The timeline share sends mUrl as it is, without an invite code.
            shareMomentLayout.setOnClickListener {
                val webpage = WXWebpageObject()
                webpage.webpageUrl = mUrl
                val msg = WXMediaMessage(webpage)
                msg.title = mTitle
                msg.description = "www.carmall.example"
                val bmp = BitmapFactory.decodeResource(resources, R.mipmap.icon)
                val thumbData = WXUtil.bmpToByteArray(bmp, true)
                msg.thumbData = thumbData
                val req = SendMessageToWX.Req()
                req.transaction = buildTransaction("webpage")
                req.message = msg
                req.scene = SendMessageToWX.Req.WXSceneTimeline   //wxapi.WXSceneSession:好友; wxapi.WXSceneTimeline:朋友圈
                val api = WXAPIFactory.createWXAPI(this@WebViewFragment.context, ConstantUtil.APPID)
                api.sendReq(req)
            }
            // The share entries leave the sheet open; only cancel dismisses it.
            cancel.setOnClickListener { dialog.dismiss() }
        }

    }

    /**
     * At millis 123 a type of "webpage" gives "webpage123", and a null type gives "123".
     */
    private fun buildTransaction(type: String?): String {
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }

    /**
     * Route bundle nested by newInstance; unpacked in onCreate and consumed in onViewCreated.
     */
    private var param1: Bundle? = null
    private var param2: String? = null

    /**
     * Found in onCreateView; initWebView and onDestroy use this reference, while onViewCreated and
     * onKeyDown reach the same view through the synthetic webview_webview_content property.
     */
    private var mWebView: WebView? = null
    private lateinit var mProgress: ProgressBar
    /**
     * One instance shared with the page as "userInfo" and through JsInterface; later in-place
     * changes are visible to the page on its next read without registering it again. It starts
     * logged out with fromApp 1.
     */
    private val jsUserInfo = JsUserInfo(0, null, userToken = null, fromApp = 1, carId = 0)
    private var mTitle: String? = null
    private var mUrl: String? = null
    private var mImg: String? = null
    /**
     * Time of the last back press. Starting at 0 makes the first press count as a single press.
     */
    private var mOldTime: Long = 0
    /**
     * Set in onViewCreated; onPageFinished reads it to keep the preset titles of NEWCAR and JOIN.
     */
    private var mRoute: WebViewRoute? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getBundle("param1")
            param2 = it.getString("param2")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_web_view, container, false)
        mWebView = view.findViewById(R.id.webview_webview_content)
        mProgress = view.findViewById(R.id.pb_web_view_progress)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The settings and clients are applied before any bridge is added or URL is loaded, so the
        // first load already uses them.
        initWebView()
        param1?.let {
            mUrl = it.getString("url")
            // A missing "route" reads as 0 and falls through to the final else as DEFAULT. NEWCAR,
            // RENTCAR and USEDCAR share the same login and bridge setup; only NEWCAR also takes
            // "title" and "img".
            if (it.getInt("route") == WebViewRoute.NEWCAR.route) {
                mRoute = WebViewRoute.NEWCAR
                mTitle = it.getString("title")
                mImg = it.getString("img")
                // Login is decided by the presence of "login_info". userId and token are read
                // separately and stay null when their keys are missing; carId reads as 0 when
                // absent.
                if (Hawk.get<Any?>("login_info") != null) {
                    jsUserInfo.apply {
                        isLogin = 1
                        userId = Hawk.get<UserInfo>("user_info")?.id
                        userToken = Hawk.get<LoginBean>("login_info")?.token
                        carId = it.getInt("carId")
                    }
                } else {
                    jsUserInfo.apply {
                        isLogin = 0
                        carId = it.getInt("carId")
                    }
                }
                // JsInterface gets the same jsUserInfo object, so both bridge names see one state.
                val jsInterface = JsInterface(this)
                jsInterface.jsUserInfo = jsUserInfo
                // addJavascriptInterface takes effect on the next page load, which is why the
                // bridges are added before the loadUrl call at the end.
                webview_webview_content.addJavascriptInterface(
                    jsUserInfo,
                    "userInfo"
                )
                webview_webview_content.addJavascriptInterface(
                    jsInterface, "JsInterface"
                )
            } else if (it.getInt("route") == WebViewRoute.RENTCAR.route) {
                mRoute = WebViewRoute.RENTCAR
                if (Hawk.get<Any?>("login_info") != null) {
                    jsUserInfo.apply {
                        isLogin = 1
                        userId = Hawk.get<UserInfo>("user_info")?.id
                        userToken = Hawk.get<LoginBean>("login_info")?.token
                        carId = it.getInt("carId")
                    }
                } else {
                    jsUserInfo.apply {
                        isLogin = 0
                        carId = it.getInt("carId")
                    }
                }
                val jsInterface = JsInterface(this)
                jsInterface.jsUserInfo = jsUserInfo
                webview_webview_content.addJavascriptInterface(
                    jsUserInfo,
                    "userInfo"
                )
                webview_webview_content.addJavascriptInterface(
                    jsInterface, "JsInterface"
                )

            } else if (it.getInt("route") == WebViewRoute.USEDCAR.route) {
                mRoute = WebViewRoute.USEDCAR
                if (Hawk.get<Any?>("login_info") != null) {
                    jsUserInfo.apply {
                        isLogin = 1
                        userId = Hawk.get<UserInfo>("user_info")?.id
                        userToken = Hawk.get<LoginBean>("login_info")?.token
                        carId = it.getInt("carId")
                    }
                } else {
                    jsUserInfo.apply {
                        isLogin = 0
                        carId = it.getInt("carId")
                    }
                }
                val jsInterface = JsInterface(this)
                jsInterface.jsUserInfo = jsUserInfo

                webview_webview_content.addJavascriptInterface(
                    jsUserInfo,
                    "userInfo"
                )
                webview_webview_content.addJavascriptInterface(
                    jsInterface, "JsInterface"
                )
            } else if (it.getInt("route") == WebViewRoute.BANNER.route) {
                // BANNER and DEFAULT register no bridges and take their share title from the
                // loaded page.
                mRoute = WebViewRoute.BANNER
            } else if (it.getInt("route") == WebViewRoute.JOIN.route) {
                mRoute = WebViewRoute.JOIN
                // This fixed title survives page loads because onPageFinished skips JOIN.
                mTitle = "优驾商家入驻申请"
            } else{
                mRoute = WebViewRoute.DEFAULT
            }
        }

        webview_webview_content.loadUrl(mUrl)
        // The presenter listens to both icons and tells them apart by view id.
        iv_web_view_share.setOnClickListener(presenter)
        iv_web_view_back.setOnClickListener(presenter)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() = mWebView!!.run {
        val webSettings = settings
        webSettings.allowFileAccess = true
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        webSettings.useWideViewPort = true
        webSettings.setSupportMultipleWindows(false)
        // 不缓存
        webSettings.setAppCacheEnabled(false)
        // With the app cache also off, pages are loaded from the network rather than the cache.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.domStorageEnabled = true
        // 开启JavaScript支持
        webSettings.javaScriptEnabled = true
        webSettings.setGeolocationEnabled(true)
        // Both paths point to app-private directories and are null while no activity is attached.
        webSettings.setDatabasePath(activity?.getDir("databases", Context.MODE_PRIVATE)?.path)
        webSettings.setGeolocationDatabasePath(activity?.getDir("geolocation", Context.MODE_PRIVATE)?.path)
        webSettings.pluginState = WebSettings.PluginState.ON_DEMAND
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mixed-content setting exists only from Lollipop on, hence the version check.
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        val curTime = System.currentTimeMillis()
        CookieSyncManager.createInstance(this@WebViewFragment.context)
        CookieSyncManager.getInstance().sync()
        WebView.setWebContentsDebuggingEnabled(CommonUtil.isDebuggable(context))
        // Returning true consumes every long press, so the WebView's own long-press handling does
        // not run.
        setOnLongClickListener { true }
        webChromeClient = object : WebChromeClient() {
            // File chooser callbacks used by older WebView versions
            fun openFileChooser(
                uploadMsg: ValueCallback<Uri>
            ) {
                openFileChooser(uploadMsg, "*/*")
            }

            fun openFileChooser(
                uploadMsg: ValueCallback<Uri>,
                acceptType: String
            ) {
                openFileChooser(uploadMsg, acceptType, null)
            }

            // Lollipop-and-later path: the array callback is kept in uploadFiles, and returning
            // true tells the WebView that it will be answered.
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: WebChromeClient.FileChooserParams?
            ): Boolean {
                uploadFiles = filePathCallback;
                openFileChooseProcess();
                return true;
            }

            override fun openFileChooser(
                uploadMsg: ValueCallback<Uri>,
                acceptType: String?,
                capture: String?
            ) {
                // The single-Uri callback is answered in the pre-Lollipop branch of
                // onActivityResult.
                uploadFile = uploadMsg
                openFileChooseProcess()
            }

            override fun onProgressChanged(
                view: WebView?,
                newProgress: Int
            ) {
                super.onProgressChanged(view, newProgress)
                mProgress.progress = newProgress
            }
        }
        webViewClient = object : WebViewClient() {

            override fun onPageStarted(
                view: WebView?,
                url: String?,
                favicon: Bitmap?
            ) {
                super.onPageStarted(view, url, favicon)
                // The progress bar is visible from page start until onPageFinished hides it.
                mProgress.visibility = View.VISIBLE
            }

            override fun onPageFinished(
                view: WebView?,
                url: String?
            ) {
                super.onPageFinished(view, url)
                mProgress.visibility = View.INVISIBLE
                // The header shows the loaded page's own title on every route.
                this@WebViewFragment.tv_web_view_title.text = view?.title
                //设置title 如需设置，请把新车的title写在onViewCreated（）方法中，防止在onPageFinished()这个方法内，进行加载后title的替换
                if (mRoute != WebViewRoute.NEWCAR && mRoute != WebViewRoute.JOIN) {
                    // For every route except NEWCAR and JOIN, the page title becomes the share
                    // title.
                    mTitle = view?.let { it.title }
                }
            }
        }
    }

    /**
     * 5.0
     */
    private var uploadFiles: ValueCallback<Array<Uri>>? = null
    /**
     * file: URI of the camera output, returned when a successful chooser result has no data
     * intent.
     */
    private var mCameraPhotoPath: String? = null
    /**
     * Opens a chooser whose main choice picks an openable image. A camera capture is offered as an
     * extra option only when a camera app resolves and a temp file can be created. Both choices
     * return under request code 0.
     */
    private fun openFileChooseProcess() {
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = "image/*"
        var captureIntent: Intent? = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (captureIntent!!.resolveActivity(context?.packageManager) != null) {
            // create the file where the photo should go
            var photoFile: File? = null
            try {
                photoFile = createImageFile()
                captureIntent.putExtra("PhotoPath", mCameraPhotoPath)
            } catch (ex: IOException) {
                // Error occurred while creating the File
            }

            // continue only if the file was successfully created
            if (photoFile != null) {
                // For a file at /p/img_a_b.jpg this stores "file:/p/img_a_b.jpg", which Uri.parse
                // in onActivityResult turns back into a URI.
                mCameraPhotoPath = "file:" + photoFile.absolutePath
                captureIntent.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(photoFile)
                )
            } else {
                // Without an output file, the camera intent is dropped.
                captureIntent = null
            }
        }
        val chooserIntent =
            Intent(Intent.ACTION_CHOOSER)
        chooserIntent.putExtra(Intent.EXTRA_INTENT, i)
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "照片选择器")
        chooserIntent.putExtra(
            Intent.EXTRA_INITIAL_INTENTS,
            arrayOf(captureIntent)
        )
        // Request code 0 is the upload branch of onActivityResult.
        startActivityForResult(chooserIntent, 0)
    }

    /**
     * 4.4以下
     */
    private var uploadFile: ValueCallback<Uri>? = null

    /**
     * Creates an empty .jpg in the public Pictures directory named "img_" plus a yyyyMMdd_HHmmss
     * stamp and createTempFile's unique suffix. An IOException goes to openFileChooseProcess,
     * which then drops the camera option.
     */
    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = "img_" + timeStamp + "_"
        val storageDir =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(imageFileName, ".jpg", storageDir)
    }

    /**
     * Request 0 answers the pending upload callback and clears it; request 8 handles the login
     * screen opened by JsInterface.onNotLogin.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            0 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                var results: Array<Uri>? = null
                if (resultCode == Activity.RESULT_OK) {
                    // A successful result with no pending callback returns early, delivering
                    // nothing.
                    if (uploadFiles == null) return
                    // A null data intent on success means the camera wrote to EXTRA_OUTPUT, so the
                    // saved camera path is returned instead.
                    if (data == null) {
                        if (mCameraPhotoPath != null) {
                            results = arrayOf(Uri.parse(mCameraPhotoPath))
                        }
                    } else {
                        val dataString = data.getDataString()
                        if (dataString != null) {
                            results = arrayOf(Uri.parse(dataString))
                        }
                    }
                }
                // Cancel or failure delivers null; the WebView needs this answer before it will
                // open another chooser.
                uploadFiles!!.onReceiveValue(results)
                uploadFiles = null

            } else {
                if (uploadFile == null) return
                //这里需要注意一下，当我们拍照时，由于我们在startActivityForResult时，传递了一个MediaStore.EXTRA_OUTPUT参数值，
                // 所以会将系统相机拍出来的照片的绝对路径保存到这个参数对应的Uri数据中，而不是Intent data中；
                // 因此当我们的操作是拍照且拍照成功时，我们是不能从Intent data中拿到Uri的
                val result =
                    if (data == null || resultCode != Activity.RESULT_OK) null else data.data
                // Any non-OK result or missing data intent delivers null.
                uploadFile?.onReceiveValue(result)
                uploadFile = null
            }
            8 -> when (resultCode) {
                Activity.RESULT_OK -> {
                    data?.let {
                        // Success is signalled by a boolean "login" extra; a missing extra counts
                        // as failure.
                        if (it.getBooleanExtra("login", false)) {
                            showMsg("登录成功")
                            // The bridge object is updated in place, keeping its carId, and the
                            // reload lets the page read the new state.
                            if (Hawk.get<Any?>("login_info") != null) {
                                jsUserInfo.apply {
                                    isLogin = 1
                                    userId = Hawk.get<UserInfo>("user_info")?.id
                                    userToken = Hawk.get<LoginBean>("login_info")?.token
                                }
                                view?.webview_webview_content?.reload()
                            }
                        }else{
                            showMsg("登录失败，请重新登录")
                        }
                    }
                }
                Activity.RESULT_CANCELED -> {
                    showMsg("登录被取消")
                }
            }
        }
    }

    /**
     * The bundle is passed as the start options argument, not as intent extras.
     */
    override fun startActivity(cls: Class<*>, bundle: Bundle?) {
        val intent = Intent(context, cls)
        startActivity(intent, bundle)
    }

    override fun startActivityForResult(cls: Class<*>, bundle: Bundle?) {
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment WebViewFragment.
         */
        @JvmStatic
        fun newInstance(param1: Bundle?, param2: String): WebViewFragment {
            // The route bundle is nested under "param1", and onCreate unpacks it.
            val fragment = WebViewFragment()
            val args = Bundle()
            args.putBundle("param1", param1)
            args.putString("param2", param2)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Closes the host activity; does nothing while detached.
     */
    override fun finish() {
        activity?.let {
            it.finish()
        }
    }


    override fun onDestroy() {
        // The WebView is emptied, its history cleared, detached from its parent and only then
        // destroyed.
        if (mWebView != null) {
            mWebView?.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
        }
        mWebView?.clearHistory()
        (mWebView?.parent as ViewGroup).removeView(mWebView)
        mWebView?.destroy()
        super.onDestroy()
    }

    /**
     * A back press within 1500 ms of the previous one clears history and reloads mUrl; otherwise
     * it goes back one page, or closes the activity when there is no history. For presses at 0 ms
     * and 1000 ms, the second resets the page. The method returns true only for the back key.
     */
    fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - mOldTime < 1500) {
                requireView().webview_webview_content.let {
                    it.clearHistory()
                    it.loadUrl(mUrl)
                }
            } else {
                if (requireView().webview_webview_content.canGoBack()) {
                    requireView().webview_webview_content.goBack()
                } else {
                    finish()
                }
            }
            mOldTime = System.currentTimeMillis()
            return true
        }
        return false
    }
}
