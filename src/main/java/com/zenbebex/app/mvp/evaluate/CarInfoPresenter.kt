/*
 * Collects a car's city, model, mileage and first-registration month, checks them, and posts them
 * as an encrypted valuation request. View clicks reach onClick, which opens the city, model or
 * time picker, or submits. The view hands back choices through setZone, setType and the time
 * listener, and the text watcher supplies mileage. Building the presenter attaches it to its view,
 * and a successful reply goes to gotoReport along with the request object.
 */
package com.zenbebex.app.mvp.evaluate

import android.text.Editable
import android.view.View

import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.zenbebex.app.R
import com.zenbebex.app.data.AppExecutors
import com.zenbebex.app.http.RetrofitSingleton
import com.zenbebex.app.http.bean.LoginBean
import com.zenbebex.app.http.bean.VinCodeBean
import com.zenbebex.app.http.bean.requestBean.CarEvaluate
import com.zenbebex.app.util.CommonUtil
import com.zenbebex.app.util.DesUtil
import com.orhanobut.hawk.Hawk
import com.zaaach.citypicker.model.NewCity

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CarInfoPresenter(val mView: EvaluateContract.CarInfoView) : EvaluateContract.CarInfo {
    /**
     * Only selectListener sets this. Until then regTime still holds the creation time, so submit
     * is refused.
     */
    var timeChoosed = false
    var city: NewCity? = null
    var model: VinCodeBean.ModelInfoBean? =null
    override fun setType(model: VinCodeBean.ModelInfoBean) {
        this.model = model
    }
    override fun setZone(city: NewCity?) {
        this.city = city
    }
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    var mileage = 0.0
    /**
     * Text that fails to parse, such as an emptied field, leaves mileage at its last value:
     * deleting "12" one character at a time leaves 1.0.
     */
    override fun afterTextChanged(s: Editable?) {
        try {
            mileage = s.toString().toDouble()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun  onClick(v: View) {
    when(v.id){
        R.id.city_content->mView.showCity()
        R.id.time_content->mView.showTimePicker(regTime, selectListener)
        R.id.btn_evaluate_begin->submitEvaluate()
        R.id.iv_header_back->mView.finish()
        R.id.type_content->mView.showType()
    }
}

    private fun submitEvaluate() {
        if (city == null) {
            mView.showMsg("请选择所在城市")
            return
        }
        // Zero also stands for "not entered", so a typed 0 is refused as well.
        if (mileage == 0.0){
            mView.showMsg("请输入公里数")
            return
        }
        if (!timeChoosed){
            mView.showMsg("请选择首次上牌时间")
            return
        }
        // The request runs on the network context; each view call switches back to the UI context.
        GlobalScope.launch(AppExecutors.networkContext, CoroutineStart.DEFAULT) {
            try {
                // The single carEvaluate object is refilled on each submit and is the same object
                // handed to gotoReport.
                carEvaluate.modelId = model?.model_id
                // Only the year and month are sent, so every day within a month gives the same
                // regDate.
                val f = SimpleDateFormat("yyyy-MM", Locale.CHINA)
                carEvaluate.regDate = f.format(regTime.time)
                carEvaluate.mile = mileage
                carEvaluate.zone = city?.id
                carEvaluate.modelName = model?.model_name
                carEvaluate.zoneName = city?.city_name
                carEvaluate.VIN = model?.VIN

                // The token comes from the stored login, and the body is carEvaluate serialized to
                // JSON and then encrypted by DesUtil.
                val deferred = RetrofitSingleton.instant.fetchEvaluateInfo(Hawk.get<LoginBean>("login_info").token, DesUtil.encrypt(CommonUtil.toJson(carEvaluate)))
                val data = deferred.await()
                // An errno of 0 means success; any other code shows one generic failure message.
                if (data.errno == 0) {
                    withContext(AppExecutors.uiCountext) { mView.gotoReport(data.data,carEvaluate) }
                } else {
                    withContext(AppExecutors.uiCountext) { mView.showMsg("获取评估信息失败") }
                }
            } catch (e: Exception) {
                // Any failure in this block, such as a missing stored login or a network error, is
                // only printed, and the view shows no message.
                e.printStackTrace()
            }
        }
    }

    /**
     * This holds the creation time and is where the picker opens; selectListener updates it in
     * place.
     */
    var regTime = Calendar.getInstance(Locale.CHINA)
    val carEvaluate = CarEvaluate()
    private val selectListener = OnTimeSelectListener { date, _ ->
        regTime.time = date
        mView.showTime(regTime)
        timeChoosed = true
    }
    override fun start() {}

    init {
        mView.presenter = this
    }

}
