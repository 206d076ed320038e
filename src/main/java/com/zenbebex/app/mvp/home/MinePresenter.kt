/*
 * Drives the "mine" screen by showing the profile cached under "user_info" immediately, then
 * refetching it over the network when a "login_info" entry exists. The fetch sends the stored
 * token with an encrypted default request body. A success is shown on the UI context and cached
 * again; errno 402 clears both stored entries, hides the profile and opens login; any other
 * outcome only shows a message. Clicks are routed by view id to screens, and most entries open
 * login instead when no login is stored. The constructor registers this presenter on the view, so
 * the view holds it before calling start.
 */
package com.zenbebex.app.mvp.home

import android.view.View

import com.zenbebex.app.R
import com.zenbebex.app.data.AppExecutors
import com.zenbebex.app.http.RetrofitSingleton
import com.zenbebex.app.http.bean.LoginBean
import com.zenbebex.app.http.bean.UserInfo
import com.zenbebex.app.http.bean.requestBean.Base
import com.zenbebex.app.mvp.clubCard.ClubCardActivity
import com.zenbebex.app.mvp.distribution.DistributionActivity
import com.zenbebex.app.mvp.editUserInfo.EditUserInfoActivity
import com.zenbebex.app.mvp.evaluate.EvaluateActivity
import com.zenbebex.app.mvp.favor.FavorCarActivity
import com.zenbebex.app.mvp.login.LoginActivity
import com.zenbebex.app.mvp.merchant.MerchantActivity
import com.zenbebex.app.mvp.msgBox.MsgBoxActivity
import com.zenbebex.app.mvp.orderManage.OrderManageActivity
import com.zenbebex.app.mvp.suggestion.SuggestionActivity
import com.zenbebex.app.mvp.system.SystemActivity
import com.zenbebex.app.mvp.violation.ViolationActivity
import com.zenbebex.app.util.CommonUtil
import com.zenbebex.app.util.DesUtil
import com.orhanobut.hawk.Hawk

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

class MinePresenter(val mineView: HomeContract.MineView) : HomeContract.MPresenter {

    init {
        // Gives the view its back-reference, through which it forwards start and click events.
        mineView.presenter = this
    }

    override fun start() {

        //先从缓存中获取个人信息
        val info = Hawk.get<UserInfo>("user_info")
        // Showing the cached copy first keeps the screen filled while the network request runs;
        // this step is skipped when nothing is stored under the key.
        if (info != null) {
            mineView.showUserInfo(info)
        }

        //再一次从网络上获取个人信息
        Timber.i("start")
        // The presence of "login_info" is the only login test here; its token is what authorises
        // the profile request.
        if (Hawk.contains("login_info")) {
            val bean = Hawk.get<LoginBean>("login_info")
            GlobalScope.launch(AppExecutors.networkContext) {
                try {
                    // The body is a default Base turned into JSON and then passed through
                    // DesUtil.encrypt; await suspends until the reply arrives, and any thrown
                    // failure lands in the catch below.
                    val data = RetrofitSingleton.instant.fetchUserInfo(
                        bean.token,
                        DesUtil.encrypt(CommonUtil.toJson(Base()))
                    ).await()
                    Timber.i("no:${data.errno}msg:${data.errmsg}")

                    if (data.errno == 0) {
                        val res = data.data
                        // View calls are switched to the UI context. The cache is written after
                        // the profile is displayed, so the next start shows this fresher copy
                        // first.
                        withContext(AppExecutors.uiCountext) {
                            mineView.showUserInfo(res)
                            Hawk.put("user_info", res)
                        }
                    } else if (data.errno == 402) {
                        //登录已过期
                        Hawk.delete("login_info")
                        // Removing both entries makes the next start take the logged-out branch
                        // and drops the stale profile.
                        Hawk.delete("user_info")
                        withContext(AppExecutors.uiCountext) {
                            mineView.showMsg("登录信息过期，请重新登录")
                            mineView.hideUserInfo()
                        }
                        // Login is started for a result, which lets the view react once the user
                        // signs in again.
                        mineView.startActivityForResult(LoginActivity::class.java, null)
                    } else {
                        withContext(AppExecutors.uiCountext) {
                            mineView.showMsg("获取用户信息失败")
                        }
                    }
                } catch (e: Exception) {
                    Timber.e(e)
                    // Network and parsing errors end here with a generic message; the cached
                    // profile stays on screen.
                    withContext(AppExecutors.uiCountext) {
                        mineView.showMsg("获取用户信息错误")
                    }
                }
            }
        } else {
            // With no login stored, any leftover profile is removed so it cannot reappear on the
            // next start.
            Hawk.delete("user_info")
            mineView.hideUserInfo()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_mine_login -> mineView.startActivityForResult(
                LoginActivity::class.java,
                null
            )
            // Not for a result: request code 1 is the login's.
            R.id.btn_mine_edit -> mineView.startActivity(
                EditUserInfoActivity::class.java,
                null
            )
            // Gated entries such as this one open the target screen only when "login_info" exists;
            // otherwise they open login with a plain start, not for a result.
            R.id.ll_mine_vip -> {
                if (Hawk.contains("login_info")) {
                    mineView.startActivity(ClubCardActivity::class.java, null)
                } else mineView.startActivity(LoginActivity::class.java, null)
            }
            R.id.ll_mine_favor -> {
                if (Hawk.contains("login_info"))
                    mineView.startActivity(FavorCarActivity::class.java, null)
                else mineView.startActivity(LoginActivity::class.java, null)
            }
            R.id.iv_mine_msg_box -> {
                if (Hawk.contains("login_info"))
                    mineView.startActivity(MsgBoxActivity::class.java, null)
                else mineView.startActivity(LoginActivity::class.java, null)
            }
            // Merchant and system settings open without any login check.
            R.id.ll_mine_merchant -> {
                mineView.startActivity(MerchantActivity::class.java, null)
            }
            R.id.ll_mine_distribution -> {
                if (Hawk.contains("login_info")) {
                    mineView.startActivity(DistributionActivity::class.java, null)
                } else {
                    mineView.startActivity(LoginActivity::class.java, null)
                }
            }
            R.id.ll_mine_order_manage -> {
                if (Hawk.contains("login_info")) {
                    mineView.startActivity(OrderManageActivity::class.java, null)
                } else {
                    mineView.startActivity(LoginActivity::class.java, null)
                }
            }
            R.id.tv_mine_violation -> {
                if (Hawk.contains("login_info")) {
                    mineView.startActivity(ViolationActivity::class.java, null)
                } else {
                    mineView.startActivity(LoginActivity::class.java, null)
                }
            }
            R.id.ll_mine_system_setting -> {
                mineView.startActivity(SystemActivity::class.java, null)
            }
            R.id.ll_mine_suggestion -> {
                if (Hawk.contains("login_info")) {
                    mineView.startActivity(SuggestionActivity::class.java, null)
                } else {
                    mineView.startActivity(LoginActivity::class.java, null)
                }
            }
            R.id.tv_mine_evaluate -> {
                if (Hawk.contains("login_info")) {
                    mineView.startActivity(EvaluateActivity::class.java, null)
                } else {
                    mineView.startActivity(LoginActivity::class.java, null)
                }
            }
        }
    }

}
