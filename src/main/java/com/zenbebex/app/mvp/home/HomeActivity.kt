/*
 * Hosts the main tabbed screen. It builds six fragments, each paired with its presenter, and hands
 * clicks on the eight tab views to a HomePresenter, which calls back showTab, hiddenTab and
 * showFragment to restyle the tabs and swap fragments into R.id.home_content. At startup it first
 * requires the Android O unknown-sources install permission, then checks for an app update and
 * requests runtime permissions through PermissionsDispatcher; a grant triggers a one-shot location
 * fix that is posted as a sticky EventBus event. It registers for push, keeping the token in Hawk,
 * and opens any stored "push_url" in WebViewActivity on both creation and new intents.
 */
package com.zenbebex.app.mvp.home

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.zenbebex.app.R
import com.zenbebex.app.http.RetrofitSingleton
import com.zenbebex.app.http.bean.LoginBean
import com.zenbebex.app.http.bean.VersionBean
import com.zenbebex.app.http.bean.requestBean.Version
import com.zenbebex.app.http.bean.requestBean.XGTokenReq
import com.zenbebex.app.mvp.CommonInterface
import com.zenbebex.app.mvp.webview.WebViewActivity
import com.zenbebex.app.util.CommonUtil
import com.zenbebex.app.util.ConstantUtil
import com.zenbebex.app.util.DesUtil
import com.zenbebex.app.util.getCompatColor
import com.zenbebex.app.util.showFragment
import com.zenbebex.app.util.showFragment2
import com.orhanobut.hawk.Hawk
import com.tencent.android.tpush.XGIOperateCallback
import com.tencent.android.tpush.XGPushConfig
import com.tencent.android.tpush.XGPushManager
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import ezy.boost.update.UpdateInfo
import ezy.boost.update.UpdateManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.RuntimePermissions

import timber.log.Timber

/**
 * PermissionsDispatcher generates the checkPermissionsWithPermissionCheck and
 * onRequestPermissionsResult(requestCode, grantResults) helpers from this annotation and the
 * annotated methods below.
 */
@RuntimePermissions
class HomeActivity : AppCompatActivity(), HomeContract.View, CommonInterface.fragmentHookWithData {
    /**
     * Time in ms of the last back press that showed the exit toast. Starting at 0 makes the first
     * press always exceed the 2000 ms window, so it never exits straight away.
     */
    private var mExitTime: Long = 0
    private lateinit var homePageFragment: HomePageFragment
    private lateinit var serviceFragment: ServiceFragment
    private lateinit var washFragment: WashFragment
    private lateinit var mineFragment: MineFragment

    /**
     * Shown for fragment index 2; its hook lets it ask this activity to switch fragments.
     */
    private lateinit var myServiceFragment: MyServiceFragment

    /**
     * Shown for fragment index 5, the only one placed with showFragment2.
     */
    private lateinit var serviceListFragment: ServiceListFragment

    private lateinit var homePagePresenter: HomePagePresenter
    private lateinit var servicePresenter: ServicePresenter
    private lateinit var washPresenter: WashPresenter
    private lateinit var minePresenter: MinePresenter
    private lateinit var serviceListPresenter: ServiceListPresenter
    private lateinit var myServicePresenter: MyServicePresenter

    /**
     * Assigned in initComponent and used as the click listener for all tab views and by
     * onBackPressed and switchFragment, so nothing may touch it before initComponent runs.
     */
    override lateinit var presenter : HomeContract.Presenter


    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>, grantResults: IntArray) {
        // Without this forwarding to the generated helper, a permission grant would never reach
        // checkPermissions.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // NOTE: delegate the permission handling to generated function
        onRequestPermissionsResult(requestCode, grantResults)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        // permissionsCheck runs before initComponent, so the install-permission dialog, the update
        // request and the permission request can start before the fragments and presenter exist.
        permissionsCheck()
        initComponent()
        XGPushConfig.enableDebug(this,true)
        XGPushConfig.getToken(this)
        // On success the token is stored under "xg_token" whether or not a user is logged in; it
        // is sent to the server now only when "login_info" exists.
        XGPushManager.registerPush(applicationContext,object : XGIOperateCallback {
            override fun onSuccess(data: Any?, code: Int) {
                if (data!=null){
                    Hawk.put("xg_token",data.toString())
                    // Without a login the token is sent when the user logs in (LoginPresenter).
                    if (Hawk.contains("login_info")) updateXGToken(data.toString())
                }

            }

            override fun onFail(data: Any?, code: Int, msg: String?) {
                // A failed registration is only logged, so "xg_token" keeps any earlier value.
                Timber.i("succuss$code"+msg)
            }

        })

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        WXAPIFactory.createWXAPI(this, ConstantUtil.APPID, true)
                .registerApp(ConstantUtil.APPID)

    }
    /**
     * Sends the push token as JSON encrypted by DesUtil, authorised with the token from the stored
     * LoginBean. The caller checks "login_info" first. It runs in GlobalScope on
     * Dispatchers.Default, so it is not tied to this activity, and any exception is printed and
     * swallowed.
     */
    private fun updateXGToken(token:String){
        GlobalScope.launch(Dispatchers.Default) {
            try {
                val response = RetrofitSingleton.instant.updateXGToken(Hawk.get<LoginBean>("login_info").token,
                        DesUtil.encrypt(CommonUtil.toJson(XGTokenReq(token))))
                        .await()
                response.errno
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Reads the URL from Hawk, not from the incoming intent. Deleting "push_url" afterwards means
     * each stored URL opens only once.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val newsUrl = Hawk.get<String>("push_url")
        newsUrl?.let {
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("bundle",Bundle().apply {
                putString("url",newsUrl)
            })
            startActivity(intent)
        }
        Hawk.delete("push_url")
    }

    /**
     * Opens a push URL stored before a cold start in the same way onNewIntent does, then builds
     * the fragments, presenters and tab listeners.
     */
    override fun initComponent() {
        val newsUrl = Hawk.get<String>("push_url")
        newsUrl?.let {
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("bundle",Bundle().apply {
                putString("url",newsUrl)
            })
            startActivity(intent)
        }
        Hawk.delete("push_url")
        homePageFragment = HomePageFragment()
        // serviceFragment and myServiceFragment get this activity as listener or hook, so they can
        // reach switchFragment.
        serviceFragment = ServiceFragment().also { it.setListener(this@HomeActivity) }
        washFragment = WashFragment()
        mineFragment = MineFragment()
        serviceListFragment = ServiceListFragment()
        myServiceFragment = MyServiceFragment().also { it.hook = this@HomeActivity }
        // Each presenter is built around its fragment as its view.
        homePagePresenter = HomePagePresenter(homePageFragment)
        servicePresenter = ServicePresenter(serviceFragment)
        washPresenter = WashPresenter(washFragment)
        minePresenter = MinePresenter(mineFragment)
        serviceListPresenter = ServiceListPresenter(serviceListFragment)
        myServicePresenter = MyServicePresenter(myServiceFragment)
        // Must be set before the click listeners below are attached, or reading the lateinit
        // presenter throws.
        presenter = HomePresenter(this )

        findViewById<TextView>(R.id.tv_home_tabs_homepage).setOnClickListener(presenter)
        findViewById<TextView>(R.id.tv_home_tabs_service).setOnClickListener(presenter)
        findViewById<TextView>(R.id.tv_home_tabs_wash).setOnClickListener(presenter)
        findViewById<TextView>(R.id.tv_home_tabs_mine).setOnClickListener(presenter)

        findViewById<ImageView>(R.id.iv_home_tabs_homepage).setOnClickListener(presenter)
        findViewById<ImageView>(R.id.iv_home_tabs_service).setOnClickListener(presenter)
        findViewById<ImageView>(R.id.iv_home_tabs_wash).setOnClickListener(presenter)
        findViewById<ImageView>(R.id.iv_home_tabs_mine).setOnClickListener(presenter)
    }

    /**
     * Indices 2, 5 and 6 all grey out the service tab, because all three fragments sit under that
     * one bottom tab; for example hiddenTab(5) resets the service icon and label. Any other index
     * does nothing.
     */
    override fun hiddenTab(tabIndex: Int) {
        when(tabIndex){
            1 ->{
                findViewById<ImageView>(R.id.iv_home_tabs_homepage).setImageResource(R.drawable.home_homepage_normal)
                findViewById<TextView>(R.id.tv_home_tabs_homepage).setTextColor(getCompatColor(this,R.color.home_tabs_gray))
            }
            2,5,6->{
                findViewById<ImageView>(R.id.iv_home_tabs_service).setImageResource(R.drawable.home_service_normal)
                findViewById<TextView>(R.id.tv_home_tabs_service).setTextColor(getCompatColor(this,R.color.home_tabs_gray))
            }
            3 ->{
                findViewById<ImageView>(R.id.iv_home_tabs_wash).setImageResource(R.drawable.home_wash_normal)
                findViewById<TextView>(R.id.tv_home_tabs_wash).setTextColor(getCompatColor(this,R.color.home_tabs_gray))
            }
            4 ->{
                findViewById<ImageView>(R.id.iv_home_tabs_mine).setImageResource(R.drawable.home_mine_normal)
                findViewById<TextView>(R.id.tv_home_tabs_mine).setTextColor(getCompatColor(this,R.color.home_tabs_gray))
            }
        }
    }


    /**
     * Mirror of hiddenTab: it uses colorPrimary and the selected icons, with the same grouping of
     * 2, 5 and 6 under the service tab.
     */
    override fun showTab(tabIndex: Int) {
        when(tabIndex){
            1 ->{
                findViewById<TextView>(R.id.tv_home_tabs_homepage).setTextColor(getCompatColor(this,R.color.colorPrimary))
                findViewById<ImageView>(R.id.iv_home_tabs_homepage).setImageResource(R.drawable.home_homepage_selected)
            }
            2,5,6->{
                findViewById<TextView>(R.id.tv_home_tabs_service).setTextColor(getCompatColor(this,R.color.colorPrimary))
                findViewById<ImageView>(R.id.iv_home_tabs_service).setImageResource(R.drawable.home_service_selected)
            }
            3 ->{
                findViewById<TextView>(R.id.tv_home_tabs_wash).setTextColor(getCompatColor(this,R.color.colorPrimary))
                findViewById<ImageView>(R.id.iv_home_tabs_wash).setImageResource(R.drawable.home_wash_selected)
            }
            4 ->{
                findViewById<TextView>(R.id.tv_home_tabs_mine).setTextColor(getCompatColor(this,R.color.colorPrimary))
                findViewById<ImageView>(R.id.iv_home_tabs_mine).setImageResource(R.drawable.home_mine_selected)
            }
        }
    }

    /**
     * Index map: 1 home page, 2 myServiceFragment, 3 wash, 4 mine, 5 serviceListFragment, 6
     * serviceFragment. Unknown indices leave the content unchanged.
     */
    override fun showFragment(fragmentIndex: Int) {
        when(fragmentIndex){
            1 ->{
                showFragment(this,R.id.home_content,homePageFragment)
            }
            2 ->{
                showFragment(this,R.id.home_content,myServiceFragment)
            }
            3 ->{
                showFragment(this,R.id.home_content,washFragment)
            }
            4 ->{
                showFragment(this,R.id.home_content,mineFragment)

            }
            5 ->{
                showFragment2(this,R.id.home_content,serviceListFragment)
            }
            6 ->{
                showFragment(this,R.id.home_content,serviceFragment)
            }
        }
    }

    /**
     * Only a null bundle falls back to 3. A non-null bundle without "tab" yields Bundle.getInt's
     * default of 0.
     */
    override fun switchFragment(bundle: Bundle?) {
        // The map's list action (5) and the merchant tab's 附近门店 (6) name their tab; its wash shortcut sends no bundle.
        presenter.switchFragment(bundle?.getInt("tab") ?: 3)
    }

    /**
     * 6.0以上动态获取权限时申请如下权限，6.0以下已默认授予
     */
    @NeedsPermission("android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.READ_PHONE_STATE",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.CAMERA")
    /**
     * Called by the generated code once every listed permission is granted. It builds a new AMap
     * client for a single high-accuracy fix with address and posts the result sticky, so
     * subscribers that register later still receive it.
     */
    fun checkPermissions() {
        val mLocationListener = AMapLocationListener { location ->
            location?.let {
                // An errorCode of 0 is AMap's success code. A null location is ignored entirely.
                if (location.errorCode == 0) {
                    //当前城市
                    EventBus.getDefault().postSticky(location)
                } else {
                    //当前城市获取失败
                    showMsg("当前城市获取失败，错误信息" + location.errorInfo)
                }
            }
        }
        // The client is local and not kept in a field, so each call to this method creates a
        // separate client.
        val mLocationClient = AMapLocationClient(applicationContext)
        mLocationClient.setLocationListener(mLocationListener)
        val mLocationOption =
             AMapLocationClientOption()
                     .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
                     .setOnceLocation(true)
                     .setOnceLocationLatest(true).setNeedAddress(true)
        mLocationClient.setLocationOption(mLocationOption)
        mLocationClient.stopLocation()
        mLocationClient.startLocation()
    }

    /**
     * On Android O and above without install permission, it shows a dialog that cannot be
     * dismissed and opens the unknown-sources settings with request code 1. onActivityResult then
     * re-enters this method, so the dialog returns until the permission is granted, and only then
     * do the update check and permission request run. Below O they run directly.
     */
    private fun permissionsCheck(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (packageManager.canRequestPackageInstalls()){
                checkUpdate()
                checkPermissionsWithPermissionCheck()
            }else{
                AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("人车人更新功能需要打开未知来源权限，请去设置中开启权限").
                                setPositiveButton("确定", object :
                                        DialogInterface.OnClickListener {
                                        override fun onClick(dialog: DialogInterface?, which: Int) {
                                            val uri = Uri.parse("package:" + packageName)
                                            val intent2 = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri)
                                            // Request code 1 is the value that onActivityResult
                                            // matches to re-run this check.
                                            startActivityForResult(intent2,1)
                                            dialog?.dismiss()
                                        }

                                })
                        .setCancelable(false)
                        .create()
                        .show()

            }
        }else{
            checkUpdate()
            checkPermissionsWithPermissionCheck()
        }
    }

    /**
     * 检查版本更新
     */
    private fun checkUpdate(){
       // Posts JSON for Version(1,"android"), encrypted by DesUtil, on a background dispatcher.
       // UpdateManager is set up only when errno is 0, and its parser converts response.data. A
       // network or parse exception is printed and swallowed.
       GlobalScope.launch(Dispatchers.Default) {
            try {
                val response = RetrofitSingleton.instant.fetchVersion(
                        DesUtil.encrypt(CommonUtil.toJson(Version(1,"android"))))
                        .await()
                if (response.errno == 0) {
                    UpdateManager.create(this@HomeActivity)
                            .setChecker { agent, _ -> agent.setInfo("")  }
                            .setUrl("http://http://www.app.example/")
                            .setManual(true)
                            .setNotifyId(888)
                            .setWifiOnly(false)
                            .setParser { convert2Base(response.data) }
                            .check()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
           
        }
    }
    /**
     * hasUpdate is true only when the installed version's integer from CommonUtil is below the
     * server's; ver must be non-null or the !! throws. isForce is true only for constraint == 1,
     * so 0 or 2 gives an optional update. md5 is computed from the version string, not from the
     * file's contents.
     */
    internal fun convert2Base(data:VersionBean): UpdateInfo {
        val info = UpdateInfo()
        info.hasUpdate = CommonUtil.getVerName2Int(this) <
                CommonUtil.verName2Int(data.ver!!)
        info.updateContent = data.content
        info.versionName = data.ver
        info.url = data.url
        info.md5 = CommonUtil.md5(data.ver)
        info.isForce = data.constraint == 1
        info.isIgnorable = false
        info.isSilent = false
        info.size = 17686528
        return info
    }


    @OnShowRationale("android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.READ_PHONE_STATE",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.CAMERA")
    /**
     * The rationale dialog resumes or cancels the pending PermissionRequest.
     */
    fun showRationaleForPermission(request: PermissionRequest) {
        showRationaleDialog("", request)
    }

    @OnPermissionDenied("android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.READ_PHONE_STATE",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.CAMERA")
    /**
     * Only a toast is shown here. checkPermissions does not run, so no location event is posted.
     */
    fun onPermissionDenied() {
        Toast.makeText(this, "非常遗憾，您拒绝了权限申请", Toast.LENGTH_SHORT).show()
    }

    @OnNeverAskAgain("android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.READ_PHONE_STATE",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.CAMERA")
    /**
     * Called when the user has chosen never to be asked again. It also only shows a toast, so no
     * location event is posted.
     */
    fun onPermissionNeverAskAgain() {
        Toast.makeText(this, "非常遗憾，您永久拒绝了权限申请", Toast.LENGTH_SHORT)
                .show()
    }

    /**
     * 显示申请权限提示对话框
     */
    private fun showRationaleDialog(message: String, request: PermissionRequest) {
        // The dialog cannot be cancelled, so the request always ends through proceed() or
        // cancel().
        AlertDialog.Builder(this)
                .setPositiveButton("允许") { _, _ -> request.proceed() }
                .setNegativeButton("拒绝") { _, _ -> request.cancel() }
                .setCancelable(false)
                .setMessage(message)
                .show()
    }

    /**
     * When canExit is false the press is swallowed and super is not called. Otherwise two presses
     * within 2000 ms end the process: a press at t=10000 shows the toast, one at 11500 (a gap of
     * 1500) exits, and one at 12500 (a gap of 2500) shows the toast again.
     */
    override fun onBackPressed() {
        if (presenter.canExit()){
            if (System.currentTimeMillis() - mExitTime > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show()
                mExitTime = System.currentTimeMillis()
            } else {
                System.exit(0)
            }
        }
    }

    /**
     * resultCode is not checked, because permissionsCheck itself asks canRequestPackageInstalls
     * again after the user returns from settings.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode==1){
            permissionsCheck()
        }
    }

    override fun startActivity(cls: Class<*>, bundle: Bundle?) {
    }

    override fun startActivityForResult(cls: Class<*>, bundle: Bundle?) {
    }
}
