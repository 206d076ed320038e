/*
 * Presenter for an evaluation report screen. It passes clicks and seek bar changes from the view
 * back to view callbacks, and on the guard button it sends a sell-car request built from the
 * stored evaluation data. setData must run before that button does anything, because submitting
 * needs both evaluateBean and carEvaluate to be non-null. The request runs on the network context,
 * and its outcome is shown on the UI context.
 */
package com.zenbebex.app.mvp.evaluate

import android.view.View
import android.widget.SeekBar

import com.zenbebex.app.R
import com.zenbebex.app.data.AppExecutors
import com.zenbebex.app.http.RetrofitSingleton
import com.zenbebex.app.http.bean.EvaluateBean
import com.zenbebex.app.http.bean.LoginBean
import com.zenbebex.app.http.bean.requestBean.CarEvaluate
import com.zenbebex.app.http.bean.requestBean.SellCar
import com.zenbebex.app.util.CommonUtil
import com.zenbebex.app.util.DesUtil
import com.orhanobut.hawk.Hawk

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt

class EvaluateReportPresenter(val mView:EvaluateContract.EvaluateReportView):EvaluateContract.EvaluateReport {
    companion object {
        /**
         * Progress value that the reset button hands to seekBarChange, so the view updates as if
         * the bar had been moved there.
         */
        const val defaultProgress = 50
    }
    var evaluateBean: EvaluateBean? = null
    var carEvaluate: CarEvaluate? = null
    var money:String? = null
    init {
        // The presenter registers itself with the view when it is built, so the view can forward
        // events with no further wiring.
        mView.presenter = this
    }

    override fun setData(evaluateBean: EvaluateBean, carEvaluate: CarEvaluate){
        this.evaluateBean = evaluateBean;
        this.carEvaluate = carEvaluate;
    }

    override fun start() {
    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.iv_header_back -> mView.finish()
            R.id.btn_evaluate_guard -> {
                // Clicks that arrive before setData has supplied both objects are ignored.
                if(evaluateBean != null && carEvaluate != null){
                    submitSellInfo()
                }
            }
            R.id.tv_evaluate_reset -> {
                mView.resetSeekBar()
                mView.seekBarChange(defaultProgress)
            }
            R.id.tv_evaluate_status_excellent -> mView.initView(EvaluateReportFragment.excellent)
            R.id.tv_evaluate_status_good -> mView.initView(EvaluateReportFragment.good)
            R.id.tv_evaluate_status_normal -> mView.initView(EvaluateReportFragment.normal)
        }
    }

    /**
     * 向后台提交高价卖车信息
     */
    private fun submitSellInfo(){
        // Copying the field into a local gives the following lines a stable non-null value.
        val carEvaluate = this.carEvaluate ?: return
        val vin = carEvaluate.VIN!!
        val modelId = carEvaluate.modelId!!
        val regDate = carEvaluate.regDate!!
        // Mileage is in 万公里 and sent in kilometres, e.g. 4.6 becomes 46000.
        val kilometres = (carEvaluate.mile!! * 10000).roundToInt()
        val zoneName = carEvaluate.zoneName
        // The arguments are positional, so their order must match the SellCar constructor. Only
        // VIN, model id, registration date, kilometres, zone and the view's price are filled in.
        val sellCar = SellCar(
            vin,
            null,
            null,
            null,
            modelId,
            null,
            null,
            null,
            null,
            regDate,
            kilometres,
            zoneName,
            mView.getMoney())
        GlobalScope.launch(AppExecutors.networkContext) {
            try {
                // The token comes from the login info stored in Hawk under "login_info". The body
                // is the JSON of sellCar, encrypted with DesUtil.
                val deferred= RetrofitSingleton.instant.submitSellCar(Hawk.get<LoginBean>("login_info").token,
                    DesUtil.encrypt(CommonUtil.toJson(sellCar))
                )
                val sellCarResult = deferred.await()
                // An errno of 0 means success: a message is shown and the activity closes. Any
                // other value shows errmsg if there is one.
                if (sellCarResult.errno == 0 ){
                    withContext(AppExecutors.uiCountext) {
                        mView.showMsg("高价卖车信息提交成功")
                        mView.finishActivity()
                    }
                } else {
                    withContext(AppExecutors.uiCountext) {
                        sellCarResult.errmsg?.let { mView.showMsg(it) }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onProgressChanged(
        seekBar: SeekBar?,
        progress: Int,
        fromUser: Boolean
    ) {
        // Every progress change is forwarded whatever the value of fromUser.
        mView.seekBarChange(progress)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }
}
