/*
 * Drives a two-step phone-number change screen: a verification code is first sent to the stored
 * number and checked on the device against the server's reply, then a new typed number gets its
 * own code and is submitted with the login token. The text watchers enable or disable the view's
 * buttons and record the typed phone and code. onClick sends each button either to a network
 * coroutine or to a local check. Network calls run on AppExecutors.networkContext and switch to
 * AppExecutors.uiCountext for view updates. start must run before any branch that reads userInfo.
 */
package com.zenbebex.app.mvp.editUserInfo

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
import com.zenbebex.app.http.bean.UserInfo
import com.zenbebex.app.http.bean.requestBean.MobileLogin
import com.zenbebex.app.http.bean.requestBean.MobileVerification
import com.zenbebex.app.util.CommonUtil
import com.zenbebex.app.util.DesUtil
import com.orhanobut.hawk.Hawk
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class ModifyPhoneNumberPresenter(val mView: Modify.View) : Modify.Presenter {
    /**
     * Holds the typed new number only while the field has exactly 11 characters, otherwise null,
     * so later phone!! uses depend on that state.
     */
    var phone: String? = null
    /**
     * Set once the code field reaches 4 characters; shorter input disables the button but keeps
     * any earlier value.
     */
    var code: String? = null
    var verificationFlag: Boolean = false
    /**
     * Last verification response from either obtain button; the old-number confirm branch reads
     * data.code from it, so a later new-number fetch replaces what it compares.
     */
    var verficationData: BaseData<MobileVerificationBean>? = null
    /**
     * Filled only by start from the stored record; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var userInfo: UserInfo
    override var phoneTextWatcher: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            Timber.i("after" + s)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            Timber.i("before" + s)
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            Timber.i("on" + s.toString())
            // Example: typing the 11th digit enables the obtain button and stores the number;
            // deleting one back to 10 disables it and clears phone.
            if (s.length == 11) {
                mView.changeBtnObtainStatus(true)
                verificationFlag = true
                phone = s.toString()
            } else {
                mView.changeBtnObtainStatus(false)
                verificationFlag = false
                phone = null
            }
        }
    }
    override var verificationTextWatcher: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            Timber.i("after" + s)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            Timber.i("before" + s)
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            Timber.i("on" + s.toString())
            // Four or more characters count as a complete code, so a 6-digit entry also enables
            // the confirm button.
            if (s.length >= 4) {
                code = s.toString()
                mView.changeBtnLoginStatus(true)
            } else {
                mView.changeBtnLoginStatus(false)
            }
        }
    }

    /**
     * Counts down 60 seconds in 1-second ticks for the old-number code; onTick passes whole
     * seconds left, for example 59500 ms becomes 59, and onFinish sends 0.
     */
    val counter = object : CountDownTimer(60000, 1000) {
        override fun onFinish() {
            mView.showCountDownTimer(0)
        }

        override fun onTick(millisUntilFinished: Long) {
            mView.showCountDownTimer((millisUntilFinished / 1000).toInt())
        }
    }
    /**
     * Same countdown for the new-number code, reported through a separate view method so it does
     * not share a display with the first timer.
     */
    val counterNew = object : CountDownTimer(60000, 1000) {
        override fun onFinish() {
            mView.showNewCountDownTimer(0)
        }

        override fun onTick(millisUntilFinished: Long) {
            mView.showNewCountDownTimer((millisUntilFinished / 1000).toInt())
        }
    }

    init {
        // Hands this presenter to the view at construction time.
        mView.presenter = this
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_modify_phone_back -> {
                mView.backPress()
            }
            R.id.btn_modify_verification_obtain -> {
                // Requests a code for the stored number, sending the JSON body encrypted by
                // DesUtil; the countdown starts only when errno is 0, otherwise the server's
                // errmsg is shown if present.
                GlobalScope.launch(AppExecutors.networkContext, CoroutineStart.DEFAULT) {
                    try {
                        verficationData = RetrofitSingleton.instant.fetchMobileVerification(
                                DesUtil.encrypt(CommonUtil.toJson(MobileVerification(userInfo.phone!!)))
                        ).await()
                        if (verficationData?.errno == 0) {
                            withContext(AppExecutors.uiCountext) {
                                counter.start()
                            }
                        } else {
                            withContext(AppExecutors.uiCountext) {
                                verficationData?.errmsg?.let {
                                    mView.showMsg(it)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Network and null-assertion failures in this coroutine land here and are
                        // only printed, leaving the view unchanged.
                        e.printStackTrace()
                    }
                }
            }
            R.id.btn_modify_new_verification_obtain -> {
                // Same request for the typed new number, which is non-null only while the field
                // holds 11 characters.
                GlobalScope.launch(AppExecutors.networkContext, CoroutineStart.DEFAULT) {
                    try {
                        verficationData = RetrofitSingleton.instant.fetchMobileVerification(
                                DesUtil.encrypt(CommonUtil.toJson(MobileVerification(phone!!)))
                        ).await()
                        if (verficationData != null && verficationData?.errno == 0) {
                            withContext(AppExecutors.uiCountext) {
                                counterNew.start()
                            }
                        } else {
                            val msg = verficationData?.errmsg
                            withContext(AppExecutors.uiCountext) {
                                mView.showMsg(msg!!)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            R.id.btn_modify_verification_confirm -> {
                // Stops the old-number countdown before any check, whatever the outcome.
                counter.cancel()
                if (verficationData == null) {
                    mView.showMsg("请先获取验证码")
                } else {
                    if (verficationData!!.errno == 0) {
                        // The expected code comes from the server response, and the view compares
                        // it with the user's input; a match opens dialog step 2.
                        val code = verficationData!!.data?.code
                        if (mView.compareCode(code)) {
                            mView.processDialog(2, null)
                        }
                    } else {
                        mView.showMsg("未正确获取验证码，请重试")
                    }
                }

            }
            R.id.btn_modify_new_verification_confirm -> {
                // Submits the new number and typed code with the saved login token; errno other
                // than 0 shows the server message, while errno 0 stops the new countdown and
                // notifies the view.
                GlobalScope.launch(AppExecutors.networkContext, CoroutineStart.DEFAULT) {
                    try {
                        val loginInfo = Hawk.get<LoginBean>("login_info")
                        val response = RetrofitSingleton.instant.modifyPhoneNumber(
                                loginInfo?.token!!,
                                DesUtil.encrypt(CommonUtil.toJson(
                                        MobileLogin(
                                                phone!!,
                                                code!!
                                        )
                                ))
                        ).await()
                        if (response.errno != 0) {
                            withContext(AppExecutors.uiCountext) {
                                mView.showMsg("手机号码更改失败\n 错误信息:${response.errmsg}")
                            }
                        } else {
                            counterNew.cancel()
                            withContext(AppExecutors.uiCountext) {
                                mView.showMsg("手机号码更改成功")
                                mView.modifyPhoneNumberSuccess(phone)
                            }
                            // Runs on the network context after the view update and re-reads the
                            // stored record rather than using userInfo, so later start calls show
                            // the new number.
                            val info = Hawk.get<UserInfo>("user_info")
                            info.phone = phone
                            Hawk.put("user_info", info)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            R.id.btn_modify_phone_confirm -> {
                // Opens dialog step 1 with the current number.
                val phoneNumber = userInfo.phone!!
                mView.processDialog(1, phoneNumber)
            }
        }
    }


    override fun start() {
        // With no stored record, userInfo stays uninitialized and no number is shown.
        if (Hawk.contains("user_info")) {
            userInfo = Hawk.get<UserInfo>("user_info")

            mView.showPhoneNumber(userInfo.phone!!)
        }
    }
}
