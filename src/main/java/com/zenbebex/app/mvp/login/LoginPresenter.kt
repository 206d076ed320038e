/*
 * Runs a phone-number login screen: text watchers on the phone, code and invite fields record
 * input and toggle view controls, and the click handler sends requests and passes the results to
 * the view. The phone watcher sets verificationFlag and phone, which gate the code request. The
 * code watcher fills code, and a 60-second CountDownTimer reports the seconds left. A login reply
 * with errno 301 sets isRegister, so the invite watcher starts working and the next login click
 * registers with a referee. A successful login or registration is stored in Hawk and hands off to
 * initUserInfo, which stores the user profile and closes the screen.
 */
package com.zenbebex.app.mvp.login

import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.zenbebex.app.R
import com.zenbebex.app.data.AppExecutors
import com.zenbebex.app.http.RetrofitSingleton
import com.zenbebex.app.http.bean.BaseData
import com.zenbebex.app.http.bean.LoginBean
import com.zenbebex.app.http.bean.MobileVerificationBean
import com.zenbebex.app.http.bean.requestBean.Base
import com.zenbebex.app.http.bean.requestBean.MobileLogin
import com.zenbebex.app.http.bean.requestBean.MobileRegister
import com.zenbebex.app.http.bean.requestBean.MobileVerification
import com.zenbebex.app.http.bean.requestBean.XGTokenReq
import com.zenbebex.app.util.CommonUtil
import com.zenbebex.app.util.DesUtil
import com.orhanobut.hawk.Hawk
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class LoginPresenter(
        val view: LoginContract.view
) : LoginContract.presenter, View.OnClickListener {

    /**
     * Assigned from a network coroutine, and lateinit, so reading it before the first verification
     * reply arrives throws.
     */
    lateinit var verificationData: BaseData<MobileVerificationBean>
    lateinit var loginData: BaseData<LoginBean>
    /**
     * True only while the phone field holds exactly 11 characters; checked before a code is
     * requested.
     */
    var verificationFlag: Boolean = false
    var phone: String? = null
    var code: String? = null
    var invite: String? = null
    /**
     * Starts false and is set true only by an errno 301 login reply; nothing here resets it, so
     * later login clicks take the register branch.
     */
    var isRegister: Boolean = false

    override fun start() {
    }

    override val inviteTextWatcher: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // The invite field is ignored until registration mode, so typing in it during a plain
            // login changes nothing.
            if (!isRegister) return
            // Length is counted after trim, so " 12345678901 " counts as 11, but invite keeps the
            // untrimmed text.
            if (s.toString().trim().length == 11) {
                view.changeEditTextStatus(true)
                invite = s.toString()
            } else {
                view.changeEditTextStatus(false)
                invite = null
            }
        }
    }

    override fun cancelCounter() {
        counter.cancel()
    }

    override var phoneTextWatcher: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            Timber.i("after${s}")
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            Timber.i("before${s}")
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            Timber.i("on${s.toString()}")
            // Exactly 11 untrimmed characters are needed; typing a 12th clears phone and the flag
            // again.
            if (s.length == 11) {
                view.changeEditTextStatus(true)
                verificationFlag = true
                phone = s.toString()
            } else {
                view.changeEditTextStatus(false)
                verificationFlag = false
                phone = null
            }
        }
    }

    override var verificationTextWatcher: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            Timber.i("after")
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            Timber.i("before")
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            Timber.i("on")
            // At four or more characters the text becomes code and the button is enabled; shorter
            // text only disables the button and leaves code as it was.
            if (s.length >= 4) {
                code = s.toString()
                view.changeBtnLoginStatus(true)
            } else {
                view.changeBtnLoginStatus(false)
            }
        }
    }


    /**
     * Runs 60 seconds with one-second ticks; onTick passes whole seconds left, so 59400 ms left
     * shows 59 by integer division.
     */
    val counter: CountDownTimer = object : CountDownTimer(60000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            view.showCountDownTimer((millisUntilFinished / 1000).toInt())
        }

        override fun onFinish() {
            view.showCountDownTimer(0)
        }
    }

    /**
     * Runs after the property initializers above, so the watchers and counter already exist when
     * the view gets this presenter.
     */
    init {
        view.presenter = this
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_obtain_verification -> {
                if (verificationFlag) {
                    // The countdown starts before the request is sent and keeps running even if
                    // the request fails.
                    counter.start()
                    GlobalScope.launch(AppExecutors.networkContext) {
                        try {
                            // The request object is turned into JSON, passed through
                            // DesUtil.encrypt and awaited off the UI thread; phone is non-null
                            // here because it is set together with verificationFlag.
                            verificationData = RetrofitSingleton.instant.fetchMobileVerification(DesUtil.encrypt(CommonUtil.toJson(MobileVerification(phone = phone!!))))
                                    .await()
                            // A nonzero errno is dropped with no message; only errno 0 hides the
                            // input.
                            if (verificationData.errno == 0) {
                                withContext(AppExecutors.uiCountext) {
                                    view.hideInput()
                                }
                            }
                        } catch (e: Exception) {
                            Timber.e(e)
                            withContext(AppExecutors.uiCountext) {
                                view.showMsg("获取验证码失败")
                            }
                        }
                    }
                } else {
                    view.showMsg("请输入正确的手机号码")
                }
            }
            R.id.btn_login_login -> {
                if (!isRegister) {
                    // Both fields must already be filled by their watchers; invite is not needed
                    // on this path.
                    if (phone != null && code != null) {
                        GlobalScope.launch(AppExecutors.networkContext) {
                            try {
                                loginData = RetrofitSingleton.instant.loginByVerification(DesUtil.encrypt(CommonUtil.toJson(MobileLogin(phone = phone!!, code = code!!))))
                                        .await()
                                if (loginData.errno == 0) {
                                    // The reply is saved under "login_info" before initUserInfo
                                    // runs, because initUserInfo reads that key back for the
                                    // push-token update.
                                    counter.cancel()
                                    Hawk.put("login_info", loginData.data)
                                    initUserInfo(loginData.data)
                                } else if (loginData.errno == 301) {
                                    isRegister = true
                                    withContext(AppExecutors.uiCountext) {
                                        view.showInviter()
                                        view.changeEditTextStatus(false)
                                        // errmsg is forced non-null; a missing message throws and
                                        // ends in the catch below.
                                        view.showMsg(loginData.errmsg!!)
                                    }
                                } else {
                                    withContext(AppExecutors.uiCountext) {
                                        view.showMsg(loginData.errmsg!!)
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                withContext(AppExecutors.uiCountext) {
                                    view.showMsg("登录失败，请检查网络连接")
                                }
                            }
                        }
                    } else {
                        view.showMsg("手机号码或者验证码不能为空")
                    }
                } else {
                    // Registration also needs an 11-character invite, which is sent as referee.
                    if (phone != null && code != null && invite != null) {
                        GlobalScope.launch(AppExecutors.networkContext) {
                            try {
                                loginData = RetrofitSingleton.instant.registerByVerification(DesUtil.encrypt(CommonUtil.toJson(MobileRegister(phone = phone!!, code = code!!, referee = invite!!))))
                                        .await()
                                if (loginData.errno == 0) {
                                    counter.cancel()
                                    Hawk.put("login_info", loginData.data)
                                    initUserInfo(loginData.data)
                                } else {
                                    withContext(AppExecutors.uiCountext) {
                                        view.showMsg(loginData.errmsg!!)
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                withContext(AppExecutors.uiCountext) {
                                    view.showMsg("登录失败，请检查网络连接")
                                }
                            }
                        }
                    } else {
                        view.showMsg("手机号码或者验证码不能为空")
                    }
                }
            }
            R.id.iv_login_back -> {
                counter.cancel()
                view.finish()
            }
        }
    }

    internal fun initUserInfo(loginBean: LoginBean) {
        // Starts its own coroutine after a successful login or registration; loginBean supplies
        // the token for the profile request.
        GlobalScope.launch(AppExecutors.networkContext) {
            try {
                val xg_token = Hawk.get<String>("xg_token")
                // The push token is sent only if one was stored; if that call fails, the outer
                // catch runs and the profile is not fetched.
                xg_token?.let {
                    RetrofitSingleton.instant.updateXGToken(Hawk.get<LoginBean>("login_info").token, DesUtil.encrypt(CommonUtil.toJson(XGTokenReq(token=xg_token)))).await()
                }
                val data = RetrofitSingleton.instant.fetchUserInfo(loginBean.token, DesUtil.encrypt(CommonUtil.toJson(Base())))
                        .await()
                if (data.errno == 0) {
                    // The birthDay self-assignment calls its getter and setter; any exception
                    // there is printed and ignored, so the profile is still stored.
                    data.data.apply {
                        try {
                            this.birthDay = this.birthDay
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // The profile is saved under "user_info" before the view is closed with a
                    // result.
                    Hawk.put("user_info", data.data)
                    withContext(AppExecutors.uiCountext) {
                        view.finishForResult()
                    }
                } else {
                    withContext(AppExecutors.uiCountext) {
                        view.showMsg("获取用户信息失败")
                    }
                }
            } catch (e: Exception) {
                Timber.e(e)
                withContext(AppExecutors.uiCountext) {
                    view.showMsg("获取用户信息错误")
                }
            }

        }

    }
}
