/*
 * Defines the identification screen's view and presenter roles. Picking, uploading and showing an
 * ID image are tied together by a request code. The presenter also supplies click handling and the
 * text watchers for the two input fields.
 */
package com.zenbebex.app.mvp.realnameiden

import android.text.TextWatcher

import com.zenbebex.app.http.bean.UploadFileBean
import com.zenbebex.app.mvp.BasePresenter
import com.zenbebex.app.mvp.BaseView

import java.util.ArrayList

interface IdentificationContract {
    interface View : BaseView<Presenter> {
        fun setResult()
        fun showImgPick(code:Int)
        fun showImg(data: UploadFileBean.RowsBean,code: Int)
    }

    interface Presenter : BasePresenter, android.view.View.OnClickListener {
        val usernameWatcher : TextWatcher
        /**
         * The code is the same request code used for showImgPick, and it is passed on to showImg
         * so the image lands in the matching slot.
         */
        fun updateImage(selectionList: ArrayList<String>,code:Int)
        val idCardWatcher : TextWatcher
    }
}
