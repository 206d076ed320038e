/*
 * Presenter for the suggestion screen. It keeps the latest trimmed text from the field and
 * refreshes the remaining-count hint on every change. On submit, it sends the text to the server
 * on the network context. Once a request is made, success, a nonzero errno or an exception each
 * shows a message on the UI context and closes the screen.
 */
package com.zenbebex.app.mvp.suggestion

import android.text.Editable
import android.view.View
import com.zenbebex.app.R
import com.zenbebex.app.data.AppExecutors
import com.zenbebex.app.http.RetrofitSingleton
import com.zenbebex.app.http.bean.LoginBean
import com.zenbebex.app.http.bean.requestBean.Suggestion
import com.zenbebex.app.util.CommonUtil
import com.zenbebex.app.util.DesUtil
import com.orhanobut.hawk.Hawk
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SuggestionPresenter(val mView: SuggestionContract.View)
    : SuggestionContract.Presenter{
    /**
     * Stays null until the first text change, and in that case submit sends nothing.
     */
    var suggestion: String? = null

    init {
        mView.presenter = this
    }

    override fun start() {

    }

    override fun afterTextChanged(s: Editable?) {
        mView.setHintText(s?.toString()?.trim())
        suggestion = s?.toString()?.trim()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.iv_header_back -> mView.finish()

            R.id.btn_suggestion_submit -> {
                submitData()
            }
        }
    }

    private fun submitData() {
        GlobalScope.launch(AppExecutors.networkContext) {
            try {
                // If nothing was typed, the coroutine ends without a message or closing the
                // screen.
                val s = suggestion ?: return@launch
                // The token comes from the login info stored in Hawk under login_info. The body is
                // the Suggestion serialized to JSON and passed through DesUtil.encrypt.
                val body = RetrofitSingleton.instant
                    .submitSuggestion(
                        Hawk.get<LoginBean>("login_info").token,
                        DesUtil.encrypt(CommonUtil.toJson(Suggestion(s)))
                    ).await()

                // Only errno 0 counts as success.
                if(body.errno == 0) {
                    withContext(AppExecutors.uiCountext) {
                        mView.showMsg("提交成功")
                        mView.finish()
                    }
                } else {
                    withContext(AppExecutors.uiCountext) {
                        mView.showMsg("投诉和建议提交失败")
                        mView.finish()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                withContext(AppExecutors.uiCountext) {
                    mView.showMsg("投诉和建议提交失败")
                    mView.finish()
                }
            }

        }
    }

}
