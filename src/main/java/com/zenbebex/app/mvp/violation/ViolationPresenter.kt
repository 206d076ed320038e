/*
 * Checks the plate, frame and engine numbers typed into the violation form, then sends them
 * encrypted to the server and hands the answer back to the view. Three TextWatchers keep each
 * field's latest trimmed text in private fields. onClick reads those fields when the query button
 * is pressed and checks them in order: plate, then frame, then engine. It stops at the first
 * failure and shows a message. fetchViolationInfo makes the request on the network context and
 * switches to the UI context to show either the detail view or an error. The constructor registers
 * the presenter on the view, so it must run before the fragment's onViewCreated.
 */
package com.zenbebex.app.mvp.violation

import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.zenbebex.app.R
import com.zenbebex.app.data.AppExecutors
import com.zenbebex.app.http.RetrofitSingleton
import com.zenbebex.app.http.bean.LoginBean
import com.zenbebex.app.http.bean.requestBean.Violation
import com.zenbebex.app.util.CommonUtil
import com.zenbebex.app.util.DesUtil
import com.orhanobut.hawk.Hawk

import java.util.regex.Pattern

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ViolationPresenter(val mView: ViolationContract.View) : ViolationContract.Presenter {

    /**
     * Each of these stays null until its field is first edited; after that it can still be an
     * empty string.
     */
    private var NOStr: String? = null
    private var VINStr: String? = null
    private var EngineStr: String? = null

    override val NOwatcher: TextWatcher = object : TextWatcher {
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                NOStr = s.toString().trim()
            }

        }

    override val VINwatcher: TextWatcher = object : TextWatcher {
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                VINStr = s.toString().trim()
            }

        }

    override val enginewatcher: TextWatcher = object : TextWatcher {
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                EngineStr = s.toString().trim()
            }

        }

    init {
        // The fragment reads this property in onViewCreated to attach its listeners.
        mView.presenter = this
    }

    override fun start() {

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_header_back -> mView.finish()
            R.id.btn_violation_inquire -> {//开始查询

                NOStr?.let {
                    // The match needs exactly 7 characters: a first character from the listed set
                    // or A–Z, one letter, four letters or digits, and one final character from its
                    // set. The lookahead forbids four letters in a row from the third character
                    // on, so "京ABCD12" passes but "京AABCD1" fails on "ABCD".
                    val carNoPattern = "^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领A-Z]{1}[A-Z]{1}(?:(?![A-Z]{4})[A-Z0-9]){4}[A-Z0-9挂学警港澳]{1}$"
                    val p = Pattern.compile(carNoPattern)
                    val m = p.matcher(it)
                    if (!m.matches()) {
                        mView.showMsg("请输入正确车牌号")
                        return
                    }
                } ?: run {
                    mView.showMsg("请输入正确车牌号")
                    return
                }

                VINStr?.let {
                    // Only the length is checked, so any 17 characters are accepted.
                    if (it.length != 17) {
                        mView.showMsg("请输入正确的车架号")
                        return
                    }
                } ?: run {
                    mView.showMsg("请输入正确的车架号")
                    return
                }

                // Only null is rejected here; the content is not checked.
                EngineStr?.let {

                } ?: run {
                    mView.showMsg("请输入发动机号")
                    return
                }

                // Reached only when all three checks have passed.
                fetchViolationInfo()

            }
        }
    }

    /**
     * The request is built from the field values as they are at click time. GlobalScope means the
     * coroutine is not tied to the fragment's lifecycle.
     */
    private fun fetchViolationInfo() {
        val violation = Violation()
        violation.platNo = NOStr
        violation.vin = VINStr
        violation.engineNo = EngineStr

        GlobalScope.launch(AppExecutors.networkContext) {
            try {
                val service = RetrofitSingleton.instant
                // If no login info is stored, reading its token throws, and the catch below
                // reports this as a failed query.
                val token = Hawk.get<LoginBean>("login_info").token
                // The request is sent as JSON encrypted by DesUtil, with the token passed
                // alongside it.
                val body = DesUtil.encrypt(CommonUtil.toJson(violation))
                val res = service.fetchViolationInfo(token, body).await()

                if (res.errno == 0) {
                    // The title is read from NOStr again at this point, so it is the field's
                    // current text rather than the value that was validated.
                    NOStr?.let {
                        withContext(AppExecutors.uiCountext) {
                            mView.gotoDetailView(res.data, it)
                        }
                    }
                } else {
                    withContext(AppExecutors.uiCountext) {
                        mView.showMsg("违章信息查询失败")
                    }
                }
            } catch (e: Exception) {
                // Any exception from the token lookup, the encryption or the request shows the
                // same message as a non-zero errno.
                e.printStackTrace()
                withContext(AppExecutors.uiCountext) {
                    mView.showMsg("违章信息查询失败")
                }
            }
        }
    }

}
