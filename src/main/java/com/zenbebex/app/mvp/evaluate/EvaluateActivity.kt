package com.zenbebex.app.mvp.evaluate

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.zenbebex.app.R
import com.zenbebex.app.http.bean.EvaluateBean
import com.zenbebex.app.http.bean.VinCodeBean
import com.zenbebex.app.http.bean.requestBean.CarEvaluate
import com.zenbebex.app.util.showFragment
import com.zenbebex.app.util.showFragment2
import com.zenbebex.app.util.restoredFragment

/**
 * Each fragment is created once per activity and reused whenever its screen is shown again; one
 * restored with the activity (rotation, process restore) is taken in place of a new one.
 */
class EvaluateActivity : AppCompatActivity() {
    val fragment by lazy { restoredFragment<EvaluateFragment>() ?: EvaluateFragment() }
    val fragmentCarInfo by lazy { restoredFragment<CarInfoFragment>() ?: CarInfoFragment() }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_evaluate)
        // The presenter attaches itself to the fragment in its init, so the reference is not kept.
        EvaluatePresenter(fragment)
        // Restored screens, which keep their arguments, get their presenters again.
        if (fragmentCarInfo.isAdded) CarInfoPresenter(fragmentCarInfo)
        if (fragmentReport.isAdded) EvaluateReportPresenter(fragmentReport)
        showFragment(R.id.fl_evaluate_container, fragment)
    }

    val fragmentReport by lazy { restoredFragment<EvaluateReportFragment>() ?: EvaluateReportFragment() }
    fun gotoCarInfoView(data: VinCodeBean) {
        val b = Bundle()
        b.putSerializable("data",data)
        fragmentCarInfo.arguments =b
        // Each call builds a fresh presenter, which binds itself to the reused fragment and
        // replaces its arguments.
        CarInfoPresenter(fragmentCarInfo)
        showFragment2(R.id.fl_evaluate_container, fragmentCarInfo)
    }

    fun gotoReportView(data: EvaluateBean, model: CarEvaluate) {
        val b = Bundle()
        b.putSerializable("data",data)
        b.putSerializable("model",model)
        fragmentReport.arguments =b
        EvaluateReportPresenter(fragmentReport)
        showFragment2(R.id.fl_evaluate_container, fragmentReport)
    }
}
