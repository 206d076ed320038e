/*
 * Presenter for the home wash screen. At construction it binds itself to the view. It loads nearby
 * washers for a location into a shared WasherResp that the adapter reads, and routes button clicks
 * to the coupon, QR-scan or login screens depending on whether "login_info" is stored in Hawk.
 * Network calls run in GlobalScope coroutines on the network context, and most view updates switch
 * to the UI context. processQR returns silently until fetchData has stored a location, so
 * fetchData must run first.
 */
package com.zenbebex.app.mvp.home

import android.view.View
import com.amap.api.location.AMapLocation
import com.zenbebex.app.R
import com.zenbebex.app.data.AppExecutors
import com.zenbebex.app.http.RetrofitSingleton
import com.zenbebex.app.http.bean.LoginBean
import com.zenbebex.app.http.bean.WasherResp
import com.zenbebex.app.http.bean.requestBean.CheckQRcodeReq
import com.zenbebex.app.http.bean.requestBean.WashListReq
import com.zenbebex.app.http.bean.requestBean.WasherStartReq
import com.zenbebex.app.mvp.clubCard.ClubCardActivity
import com.zenbebex.app.mvp.login.LoginActivity
import com.zenbebex.app.util.CommonUtil
import com.zenbebex.app.util.DesUtil
import com.orhanobut.hawk.Hawk
import com.uuzuche.lib_zxing.activity.CaptureActivity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WashPresenter(
        val mView: HomeContract.FindView
) : HomeContract.FPresenter {

    /**
     * The adapter is built on this same instance, so replacing its rows and then notifying the
     * adapter refreshes the list.
     */
    val washerResp = WasherResp()
    override val adapter = WasherListRecyclerAdapter(washerResp)
    /**
     * Stays null until fetchData runs; processQR needs it for the washer coordinates.
     */
    private var location: AMapLocation? = null;

    override fun start() {

    }

    init {
        // Registers this presenter with the view so the view can call back into it.
        mView.presenter = this
    }


    override fun fetchData(location: AMapLocation) {
        // The adapter and this presenter are both handed the same location.
        this.adapter.location = location
        this.location = location
        GlobalScope.launch(AppExecutors.networkContext) {
            try {
                val service = RetrofitSingleton.instant
                // Coordinates are sent as strings, and the request JSON is encrypted with DesUtil
                // before it is sent.
                val req = WashListReq(location.latitude.toString(), location.longitude.toString())
                val resp = service.fetchWasher(DesUtil.encrypt(CommonUtil.toJson(req))).await()
                // errno 0 means success. Any other value shows a fixed failure message and leaves
                // the current rows unchanged.
                if (resp.errno == 0) {
                    val fulldata = resp.data
                    // The rows change and the adapter is notified on the UI context because
                    // RecyclerView changes must happen on the main thread.
                    withContext(AppExecutors.uiCountext) {
                        // only washers with a known distance are listed
                        washerResp.rows = fulldata.rows?.filter { it.dis != null };
                        adapter.notifyDataSetChanged()
                    }
                } else {
                    withContext(AppExecutors.uiCountext) {
                        mView.showMsg("洗车列表获取失败")
                    }
                }
            } catch (e: Exception) {
                // Exceptions from the request, encryption or parsing are only printed, so the user
                // sees no message.
                e.printStackTrace()
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {


            // Each action accepts either its icon id or its text id. Without stored login info,
            // both actions open the login screen instead.
            R.id.iv_wash_juan, R.id.tv_wash_juan -> {
                if (Hawk.contains("login_info")) {
                    mView.startActivityForResult(ClubCardActivity::class.java, null)
                } else {
                    mView.startActivity(LoginActivity::class.java, null)
                }
            }
            R.id.iv_wash_QR,R.id.tv_wash_QR -> {
                if (Hawk.contains("login_info")) {
                    mView.startActivityForResult(CaptureActivity::class.java, null)
                } else {
                    mView.startActivity(LoginActivity::class.java, null)
                }
            }
        }

    }

    override fun processQR(qrCode: String) {
        // Login is checked here before the coroutine reads the stored token.
        if (!Hawk.contains("login_info")) {
            mView.showMsg("请先登录账号")
            return
        }
        if (location == null) {
            return
        }
        GlobalScope.launch(AppExecutors.networkContext) {
            try {

                val service = RetrofitSingleton.instant
                // The token comes from the stored LoginBean. The body is an encrypted
                // WasherStartReq holding the QR code and the stored coordinates.
                val resp = service.startWasher(
                        Hawk.get<LoginBean>("login_info").token,
                        DesUtil.encrypt(CommonUtil.toJson(WasherStartReq(qrCode, location!!.latitude.toString(), location!!.longitude.toString())))
                ).await()
                // On success, the server's message is shown only if there is one. On failure, the
                // server's message is shown, or a fixed fallback when it is null.
                if (resp.errno == 0) {
                    withContext(AppExecutors.uiCountext) {
                        resp.errmsg?.let { mView.showMsg(it) }
                    }
                } else {
                    withContext(AppExecutors.uiCountext) {
                        if (resp.errmsg != null) {
                            mView.showMsg(resp.errmsg)
                        } else {
                            mView.showMsg("启动洗车机失败")
                        }

                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Verifies a scanned code using the stored token. A data.code of 0 leads to the washer-start
     * step, 302 leads to payment, and any other code does nothing.
     */
    override fun checkQRcode(qrCode: String) {
        GlobalScope.launch(AppExecutors.networkContext) {
            try {
                val service = RetrofitSingleton.instant
                val resp = service.checkQRcode(
                        Hawk.get<LoginBean>("login_info").token,
                        DesUtil.encrypt(CommonUtil.toJson(CheckQRcodeReq(qrCode)))
                ).await()

                if (resp.errno == 0) {
                    val data = resp.data
                    when (data.code) {
                        0 -> {
                            mView.gotoWasherStart()
                        }
                        302 -> {
                            mView.gotoPay()
                        }
                    }
                } else {
                    // Only a nonzero errno shows the verification-failure message.
                    withContext(AppExecutors.uiCountext) {
                        mView.showMsg("二维码验证失败")
                    }
                }
            } catch (e: Exception) {
                // Exceptions are printed, and the scan has no visible result.
                e.printStackTrace()
            }


        }
    }
}
