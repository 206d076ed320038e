/*
 * Declares the view and presenter interfaces for three valuation screens: the start screen, the
 * car-information screen and the report screen. Each view extends BaseViewOld, typed by its
 * presenter. Each presenter is a BasePresenter that also handles the screen's clicks, plus text
 * changes for the first two screens and seek bar changes for the report.
 */
package com.zenbebex.app.mvp.evaluate

import android.text.TextWatcher
import android.widget.SeekBar

import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.zenbebex.app.http.bean.EvaluateBean
import com.zenbebex.app.http.bean.VinCodeBean
import com.zenbebex.app.http.bean.requestBean.CarEvaluate
import com.zenbebex.app.mvp.BasePresenter
import com.zenbebex.app.mvp.BaseViewOld
import com.zaaach.citypicker.model.NewCity

import java.math.BigDecimal
import java.util.Calendar

interface EvaluateContract {
    interface View : BaseViewOld<Presenter> {
        fun gotoCarInfoView(data: VinCodeBean)
        fun hideInput()
    }

    interface Presenter : BasePresenter, android.view.View.OnClickListener, TextWatcher

    interface CarInfoView : BaseViewOld<CarInfo> {
        fun showTime(time: Calendar)
        fun showType()
        fun gotoReport(data: EvaluateBean, model: CarEvaluate)
        fun showCity()
        /**
         * The presenter passes its current regTime and its own listener, which sends the chosen
         * time back through showTime.
         */
        fun showTimePicker(calendar: Calendar,selectListener: OnTimeSelectListener)
        fun showItem(vinCodeBean: VinCodeBean)
    }

    interface CarInfo : BasePresenter, android.view.View.OnClickListener, TextWatcher{
        fun setZone(city: NewCity?)

        fun setType(model: VinCodeBean.ModelInfoBean)

    }

    interface EvaluateReportView : BaseViewOld<EvaluateReport> {
        fun getMoney(): BigDecimal
        fun initView(index: Int)
        fun resetSeekBar()
        fun finishActivity()
        fun seekBarChange(progress: Int)
    }

    interface EvaluateReport : BasePresenter, SeekBar.OnSeekBarChangeListener, android.view.View.OnClickListener {
        /**
         * This takes the same pair of values that CarInfoView.gotoReport receives: the reply and
         * the request that produced it.
         */
        fun setData(evaluateBean: EvaluateBean, model: CarEvaluate)
    }
}
