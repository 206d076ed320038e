/*
 * Keeps the VIN typed by the user, checks it when confirm is pressed, and looks the car up over
 * the network. The text-watcher callbacks keep vinCode current, and onClick accepts it only at 17
 * trimmed characters before calling fetchVinCode. That call runs on the network context, encrypts
 * the JSON request and awaits the reply. It then switches to the UI context to pass the data or an
 * error message to the view.
 */
package com.zenbebex.app.mvp.evaluate

import android.text.Editable
import android.view.View

import com.zenbebex.app.R
import com.zenbebex.app.data.AppExecutors
import com.zenbebex.app.http.RetrofitSingleton
import com.zenbebex.app.http.bean.LoginBean
import com.zenbebex.app.http.bean.requestBean.Vincode
import com.zenbebex.app.util.CommonUtil
import com.zenbebex.app.util.DesUtil
import com.orhanobut.hawk.Hawk

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EvaluatePresenter(val mView: EvaluateContract.View) : EvaluateContract.Presenter{

    /**
     * Holds the raw, untrimmed input; it stays empty until the first edit.
     */
    var vinCode: String = ""
    override fun afterTextChanged(s: Editable?) {
        vinCode = s.toString()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    init {
        // Registering here means the fragment's lateinit presenter is set as soon as this object
        // is built.
        mView.presenter = this
    }

    override fun start() {

    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.btn_evaluate_confirm ->{
                // Trimming comes first, so 17 characters padded with spaces pass, while 16 or 18
                // characters show the error.
                if (vinCode.trim().length ==17){
                    fetchVinCode(vinCode.trim())
                    mView.hideInput()
                }else{
                    mView.showMsg("车辆识别号码输入有误")
                }
            }
            // Reached when the header's back control reports this id.
            R.id.iv_header_back ->{
                mView.finish()
            }
        }
    }

    fun fetchVinCode(vin: String){
        GlobalScope.launch(AppExecutors.networkContext) {
            try {
                val instant = RetrofitSingleton.instant
                // If nothing is stored under this key, the cast throws, and the catch below
                // swallows it.
                val token = (Hawk.get("login_info") as LoginBean).token
                val vinBean = Vincode(vin)
                val response = instant.fetchVinCode(token, DesUtil.encrypt(CommonUtil.toJson(vinBean))).await()
                if (response.errno == 0){
                    val data = response.data
                    // Stamps the queried VIN onto every model entry; a null list is skipped.
                    data.modelInfo?.forEach {
                        it.VIN = vin
                    }
                    // View calls are switched to the UI context because this coroutine runs on the
                    // network context.
                    withContext(AppExecutors.uiCountext) {
                        mView.gotoCarInfoView(data)
                    }
                }else{
                    withContext(AppExecutors.uiCountext) {
                        mView.showMsg("查询车辆信息出错")
                    }
                }
            }catch (e: Exception){
                // Any failure, whether network, cast or encryption, is only printed, and the user
                // sees no message.
                e.printStackTrace()
            }
        }
    }
}
