/*
 * Drives the edit-profile screen: it reacts to taps, date picks and picked images, sends each
 * change to the server and, once the server accepts it, writes the change into the cached user and
 * redraws the view. Network work runs in GlobalScope coroutines on AppExecutors.networkContext,
 * and view calls switch back to AppExecutors.uiCountext. The cached user is read from Hawk under
 * "user_info" into info, which start must fill before any handler reads it. updateUserInfo is the
 * shared send step, and each caller's Callback.onSuccess applies the change locally through
 * keepUserInfo.
 */
package com.zenbebex.app.mvp.editUserInfo

import android.view.View
import android.widget.DatePicker
import com.zenbebex.app.R
import com.zenbebex.app.data.AppExecutors
import com.zenbebex.app.http.RetrofitSingleton
import com.zenbebex.app.http.bean.LoginBean
import com.zenbebex.app.http.bean.UpdateUserInfoBean
import com.zenbebex.app.http.bean.UserInfo
import com.zenbebex.app.http.bean.requestBean.UpdateFile
import com.zenbebex.app.mvp.realnameiden.IdentificationActivity
import com.zenbebex.app.util.CommonUtil
import com.zenbebex.app.util.ConstantUtil
import com.zenbebex.app.util.DesUtil
import com.zenbebex.app.util.FileUtil
import com.orhanobut.hawk.Hawk
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class EditUserInfoPresenter(val mView: EditUserInfoContract.View) :
    EditUserInfoContract.Presenter {

    /**
     * Loaded by start and replaced by keepUserInfo; being lateinit, it throws if a handler reads
     * it before start has found a cached user.
     */
    lateinit var info: UserInfo
    /**
     * Holds the last full request built by updateNickName or by an image upload.
     */
    lateinit var infoBean: UpdateUserInfoBean
    /**
     * Pending gender choice, 1 for male and 2 for female as set below; opening the selector seeds
     * it from info.sex, and the confirm button sends it.
     */
    var sex = 1

    init {
        // Registers this presenter on the view so the view can forward clicks and lifecycle calls
        // to it.
        mView.presenter = this
    }


    override fun onClick(view: View) {
        when (view.id) {
            R.id.iv_edit_portrait,
            R.id.iv_edit_portrait_more -> {
                mView.requestPickImage()
            }

            R.id.tv_edit_nickname,
            R.id.iv_edit_nickname_more -> {
                // Nothing opens when the cached account is null.
                info.account?.let {
                    mView.editNickName(it)
                }
            }

            R.id.tv_edit_sex,
            R.id.iv_edit_sex_more -> {
                sex = info.sex
                mView.showSexSelecter(info.sex)
            }

            R.id.iv_edit_realname_more -> {
                mView.startActivity(IdentificationActivity::class.java, null)
            }

            R.id.tv_edit_phone,
            R.id.iv_edit_phone_more -> {
                mView.switchModifyPhoneNumber()
            }
            R.id.tv_edit_birthday, R.id.iv_edit_birthday_more -> {
                mView.showCalendar()
            }
            R.id.iv_edit_back -> {
                mView.finish()
            }
            R.id.view_modify_sex_female -> {
                mView.showSexCheck(2)
                sex = 2
            }
            R.id.view_modify_sex_male -> {
                mView.showSexCheck(1)
                sex = 1
            }
            // Sends only the sex field; the cache and the view change only after the server
            // answers with errno 0.
            R.id.btn_modify_sex_confirm -> {
                val param = UpdateUserInfoBean()
                param.sex = "$sex"
                updateUserInfo(
                    param,
                    object : EditUserInfoContract.Callback {
                        override fun onSuccess() {
                            mView.dismissSexSelecter()
                            keepUserInfo { it.sex = sex }
                        }

                        override fun onFailure() {
                        }
                    }
                )
            }
        }
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // DatePicker months start at 0, so month 0 and day 5 in year Y become "Y-1-5", with no
        // zero padding.
        val date = "$year-${month + 1}-$dayOfMonth"
        val param = UpdateUserInfoBean()
        param.birthDay = date

        updateUserInfo(
            param,
            object : EditUserInfoContract.Callback {
                override fun onSuccess() {
                    keepUserInfo { it.birthDay = date }
                }

                override fun onFailure() {

                }
            }
        )
    }

    override fun updateImage(pathList: ArrayList<String>) {
        // Each path gets its own coroutine, so several images upload in parallel with no order
        // between them.
        for (path in pathList) {
            GlobalScope.launch(AppExecutors.networkContext) {
                try {
                    val file = File(path)
                    val body = MultipartBody.Part.createFormData(
                        "file",
                        file.name,
                        RequestBody.create(MediaType.parse("multipart/form-data"), file)
                    )
                    // A null type makes the !! below throw, which the catch only prints, so that
                    // image is skipped without a message.
                    val type = FileUtil.getFileType(path)
                    type!!.let {
                        val instance = RetrofitSingleton.instant
                        // The second argument is CommonUtil.md5 of toJsonMD5 applied to the same
                        // UpdateFile that is sent as JSON in the third.
                        val response = instance
                            .updateFile(
                                ConstantUtil.IMGAPI + "upload/upload",
                                CommonUtil.md5(CommonUtil.toJsonMD5(UpdateFile(it))),
                                CommonUtil.toJson(UpdateFile(it)),
                                body
                            ).await()
                        when (response.errno) {
                            0 -> {
                                // Only the first returned row is used, and its id becomes the
                                // profile image id.
                                val bean = response.data.rows!![0]
                                withContext(AppExecutors.uiCountext) {
                                    mView.showAvatar(bean)
                                }
                                // The request is rebuilt from the cached info so the other profile
                                // fields are resent unchanged with imgId; the local cache is not
                                // updated on this path.
                                val req = converter(info)
                                req.imgId = bean.id.toString()
                                updateUserInfo(
                                    req,
                                    object : EditUserInfoContract.Callback {
                                        override fun onSuccess() {
                                        }

                                        override fun onFailure() {
                                        }
                                    }
                                )
                                // updateUserInfo only launches its own coroutine, so this
                                // assignment runs before that request has finished.
                                infoBean = req

                            }
                            else -> withContext(AppExecutors.uiCountext) {
                                mView.showMsg("头像上传失败，错误信息：${response.errmsg}")
                            }
                        }

                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }
    }

    override fun updateNickName(name: String) {
        // Starts from every mapped field of the cached user, so the nickname update resends the
        // rest unchanged.
        infoBean = converter(info)
        infoBean.account = name

        updateUserInfo(
            infoBean,
            object : EditUserInfoContract.Callback {
                override fun onSuccess() {
                    keepUserInfo { it.account = name }
                }

                override fun onFailure() {

                }
            })
    }

    /** After a change is saved: the cached user takes it, and the screen shows it. */
    private fun keepUserInfo(change: (UserInfo) -> Unit) {
        // Reads the stored copy fresh instead of using info, applies the change to it, and info
        // then points to that copy.
        info = Hawk.get<UserInfo>("user_info").also(change)
        Hawk.put("user_info", info)
        mView.showUserInfo(info)
    }

    override fun updateUserInfo(
        infoBean: UpdateUserInfoBean,
        callback: EditUserInfoContract.Callback
    ) {
        GlobalScope.launch(AppExecutors.networkContext) {
            try {
                val instance = RetrofitSingleton.instant
                // The token comes from the LoginBean cached under "login_info".
                val login = Hawk.get<LoginBean>("login_info")
                val token = login.token
                val json = CommonUtil.toJson(infoBean)
                // The request body is the bean's JSON passed through DesUtil.encrypt.
                val des = DesUtil.encrypt(json)
                val response = instance.updateUserInfo(token, des).await()
                // Only errno 0 calls onSuccess; any other errno just shows the server's errmsg,
                // and neither that case nor an exception calls onFailure.
                when (response.errno) {
                    0 -> {
                        withContext(AppExecutors.uiCountext) {
                            mView.showMsg("个人信息更新成功")
                            callback.onSuccess()
                        }
                    }

                    else -> withContext(AppExecutors.uiCountext) {
                        mView.showMsg("个人信息更新失败，错误信息：${response.errmsg}")
                    }

                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Copies the editable fields into a request, turning age and sex into strings; the account
     * goes into name, and imgId stays unset for callers to fill.
     */
    fun converter(info: UserInfo): UpdateUserInfoBean {
        val infoBean = UpdateUserInfoBean()
        infoBean.age = "${info.age}"
        infoBean.birthDay = info.birthDay
        infoBean.census = info.census
        infoBean.name = info.account
        infoBean.nation = info.nation
        infoBean.profession = info.profession
        infoBean.sex = "${info.sex}"

        return infoBean
    }

    override fun start() {
        // Without a cached user, info stays uninitialized and nothing is shown.
        if (Hawk.contains("user_info")) {
            info = Hawk.get<UserInfo>("user_info")
            mView.showUserInfo(info)
        }
    }

}
