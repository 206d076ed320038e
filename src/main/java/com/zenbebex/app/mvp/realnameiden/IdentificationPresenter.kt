/*
 * Drives a real-name identification screen: it collects the typed name and ID number, uploads ID
 * card photos, and submits everything to the server. The two text watchers keep the trimmed input
 * in fields. updateImage uploads each chosen photo in the background and stores the returned image
 * id as the front or back value, according to the request code. onClick validates all four values
 * with checkInput before sending them, so both photos must be uploaded before confirming can
 * succeed.
 */
package com.zenbebex.app.mvp.realnameiden

import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.zenbebex.app.R
import com.zenbebex.app.data.AppExecutors
import com.zenbebex.app.http.RetrofitSingleton
import com.zenbebex.app.http.bean.LoginBean
import com.zenbebex.app.http.bean.requestBean.RealNameReq
import com.zenbebex.app.http.bean.requestBean.UpdateFile
import com.zenbebex.app.util.CommonUtil
import com.zenbebex.app.util.ConstantUtil
import com.zenbebex.app.util.DesUtil
import com.zenbebex.app.util.FileUtil
import com.orhanobut.hawk.Hawk

import java.io.File
import java.util.ArrayList

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class IdentificationPresenter(val mView: IdentificationContract.View) : IdentificationContract.Presenter {


    /**
     * Shared state, null until set. The watchers and the upload coroutines write these fields, and
     * checkInput and the confirm request read them.
     */
    var userName: String? = null
    var idNO: String? = null
    var idCardFront: String? = null
    var idCardBack: String? = null


    override val idCardWatcher: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // An input of only spaces becomes an empty string, which checkInput rejects as blank.
            idNO = s?.toString()?.trim()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

    }
    override val usernameWatcher: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            userName = s?.toString()?.trim()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }
    }

    init {
        // The presenter registers itself with the view as soon as it is constructed.
        mView.presenter = this
    }

    override fun start() {

    }

    /**
     * Each path gets its own coroutine, so uploads finish in no fixed order. If several paths
     * share one code, the last response to arrive sets the stored id.
     */
    override fun updateImage(pathList: ArrayList<String>, code: Int) {
        for (path in pathList) {
            GlobalScope.launch(AppExecutors.networkContext) {
                try {
                    val file = File(path)
                    val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
                    val part = MultipartBody.Part.createFormData("file", file.name, requestBody)
                    val fileType = FileUtil.getFileType(path)
                    // If the file type is null, the !! throws. The catch below swallows that, so
                    // nothing is uploaded and the user sees no message.
                    val bean = RetrofitSingleton.instant.updateFile(ConstantUtil.IMGAPI + "upload/upload", CommonUtil.md5(CommonUtil.toJsonMD5(UpdateFile(fileType!!))), CommonUtil.toJson(UpdateFile(fileType)), part).await()
                    if (bean.errno == 0) {
                        // Only the first returned row is used. An empty or null rows list throws
                        // and is swallowed in the same way.
                        val imgBean = bean.data.rows!![0]
                        // Any code other than front or back stores no id, but the image is still
                        // passed to showImg.
                        when (code) {
                            IdentificationFragment.REQUEST_CODE_FRONT -> {
                                idCardFront = imgBean.id.toString()
                            }
                            IdentificationFragment.REQUEST_CODE_BACK -> {
                                idCardBack = imgBean.id.toString()
                            }
                        }
                        // View calls are switched to the UI context because this coroutine runs on
                        // the network context.
                        withContext(AppExecutors.uiCountext) {
                            mView.showImg(imgBean, code)
                        }
                    } else {
                        withContext(AppExecutors.uiCountext) {
                            mView.showMsg("图片上传失败，错误信息：${bean.errmsg}")
                        }
                    }
                } catch (e: Exception) {
                    // A network error or thrown exception is only printed, and the view is never
                    // told.
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_realname_confirm -> {
                // Validation runs on the calling thread before the coroutine starts, so error
                // messages appear at once.
                if (checkInput()) {
                    GlobalScope.launch(AppExecutors.networkContext) {
                        try {
                            // The !! assertions hold because checkInput has just confirmed that
                            // all four fields are non-blank. The token comes from the stored login
                            // info.
                            val bean = RetrofitSingleton.instant
                                    .updateRealName(Hawk.get<LoginBean>("login_info").token, DesUtil.encrypt(CommonUtil.toJson(RealNameReq(userName!!, idNO!!, idCardFront!!, idCardBack!!))))
                                    .await()
                            if (bean.errno == 0) {
                                withContext(AppExecutors.uiCountext) {
                                    mView.showMsg("实名认证提交成功")
                                    mView.setResult()
                                }
                            } else {
                                withContext(AppExecutors.uiCountext) {
                                    mView.showMsg("实名认证提交失败")
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            R.id.iv_idcard_front -> {
                mView.showImgPick(IdentificationFragment.REQUEST_CODE_FRONT)
            }
            R.id.iv_idcard_back -> {
                mView.showImgPick(IdentificationFragment.REQUEST_CODE_BACK)
            }
        }
    }

    /**
     * The checks run in order, and only the first failure is shown. For example, a blank name with
     * no photos shows only the name message. The ID number is checked for blankness only, not for
     * format.
     */
    private fun checkInput(): Boolean {
        if (userName.isNullOrBlank()) {
            mView.showMsg("用户姓名输入有误")
            return false
        }
        if (!CommonUtil.isChinese(userName!!)) {
            mView.showMsg("用户姓名包含非中文")
            return false
        }
        if (idNO.isNullOrBlank()) {
            mView.showMsg("身份证号码输入有误")
            return false
        }
        if (idCardFront.isNullOrBlank()) {
            mView.showMsg("身份证正面照片未选择")
            return false
        }
        if (idCardBack.isNullOrBlank()) {
            mView.showMsg("身份证背面照片未选择")
            return false
        }
        return true
    }
}
