/*
 * Pairs the login view with its presenter. The presenter supplies text watchers for the phone,
 * verification and invite fields and handles clicks. The view exposes hooks for the countdown,
 * button state, inviter and keyboard.
 */
package com.zenbebex.app.mvp.login

import android.text.TextWatcher
import android.view.View
import com.zenbebex.app.mvp.BasePresenter
import com.zenbebex.app.mvp.BaseViewOld

interface LoginContract {

    interface view : BaseViewOld<presenter>{

        fun showCountDownTimer(seconds: Int)

        fun changeEditTextStatus(enable:Boolean)

        fun changeBtnLoginStatus(enable:Boolean)

        fun finishForResult()

        fun showInviter()

        override fun showMsg(msg:String) {
            super.showMsg(msg)
        }

        fun hideInput()
    }

    interface presenter : BasePresenter, View.OnClickListener {

        var phoneTextWatcher: TextWatcher

        var verificationTextWatcher :TextWatcher

        fun cancelCounter()

        val inviteTextWatcher: TextWatcher
    }
}
