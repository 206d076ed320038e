/*
 * Declares the MVP contract for the user-info editing screen. The View covers what the presenter
 * asks the screen to do: show data, open pickers and the calendar, and swap to phone-number
 * editing. The Presenter runs the updates. Callback reports the result of one update back to the
 * caller.
 */
package com.zenbebex.app.mvp.editUserInfo

import android.app.DatePickerDialog
import android.view.View.OnClickListener

import com.zenbebex.app.http.bean.UpdateUserInfoBean
import com.zenbebex.app.http.bean.UploadFileBean
import com.zenbebex.app.http.bean.UserInfo
import com.zenbebex.app.mvp.BasePresenter
import com.zenbebex.app.mvp.BaseViewOld

import java.util.ArrayList

interface EditUserInfoContract {
    interface View: BaseViewOld<Presenter> {

        //显示用户信息
        fun showUserInfo(userInfo: UserInfo)

        //显示头像
        fun showAvatar(data: UploadFileBean.RowsBean)

        //弹出修改性别pop
        fun showSexSelecter(sex: Int)

        //关闭修改性别pop
        fun dismissSexSelecter()

        //打开pop后选中性别
        fun showSexCheck(position: Int)

        //打开系统选择照片
        fun pickImage()

        //检查权限后打开系统选择照片
        fun requestPickImage()

        //弹出时间选择pop
        fun showCalendar()

        //手动修改昵称
        fun editNickName(nickName: String)

        //替换原布局为ModifyPhoneNumber
        fun switchModifyPhoneNumber()
    }

    /**
     * Because it also extends OnClickListener and OnDateSetListener, a single presenter object can
     * be set directly as the views' click handler and as a DatePickerDialog's date listener.
     */
    interface Presenter: BasePresenter, OnClickListener, DatePickerDialog.OnDateSetListener {
        //修改用户信息
        fun updateUserInfo(infoBean: UpdateUserInfoBean, callback: Callback)

        //修改用户头像
        fun updateImage(pathList: ArrayList<String>)

        //修改昵称
        fun updateNickName(name: String)

    }

    /**
     * It is passed to updateUserInfo, and exactly one of its two methods is expected to report how
     * that request ended.
     */
    interface Callback{
        fun onSuccess()
        fun onFailure()
    }
}
