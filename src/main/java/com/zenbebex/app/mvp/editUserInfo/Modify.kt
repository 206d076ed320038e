/*
 * Defines the view-presenter contract for changing a phone number with verification codes: the
 * presenter handles clicks and watches the phone and code inputs, and drives the view's
 * countdowns, button states, dialogs and success callback.
 */
package com.zenbebex.app.mvp.editUserInfo

import android.text.TextWatcher

import com.zenbebex.app.mvp.BasePresenter
import com.zenbebex.app.mvp.BaseViewOld

interface Modify {
    interface View : BaseViewOld<Presenter> {
        //显示账号
        fun showPhoneNumber(phoneNumber: String)

        //展示倒计时
        fun showCountDownTimer(second: Int)

        //展示新的倒计时
        fun showNewCountDownTimer(second: Int)

        //返回
        fun backPress()

        //比较验证码是否一致
        fun compareCode(code: String?): Boolean

        //修改手机号成功
        fun modifyPhoneNumberSuccess(phoneNumber: String?)

        //改变获取验证码按钮状态
        fun changeBtnObtainStatus(isClickable: Boolean)

        //改变登录按钮状态
        fun changeBtnLoginStatus(isClickable: Boolean)

        //处理对话框
        fun processDialog(dialogIndex: Int, phoneNumber: String?)
    }

    /**
     * Implementations act as the click listener directly and expose both text watchers as mutable
     * properties.
     */
    interface Presenter : BasePresenter, android.view.View.OnClickListener {
        var phoneTextWatcher: TextWatcher
        var verificationTextWatcher: TextWatcher
    }
}
