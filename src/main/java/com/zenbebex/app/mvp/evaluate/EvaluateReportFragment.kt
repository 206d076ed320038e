/*
 * Shows a car valuation report. Arguments are read in onViewCreated and passed to showItem, which
 * hands them to the presenter, fills the car details and selects the "normal" condition. The
 * presenter listens to the seek bar and the clicks, and calls back into initView, seekBarChange
 * and resetSeekBar. bean and currentStatus are the state these callbacks share. presenter must be
 * assigned before onViewCreated runs, and bean must be set before any of those callbacks.
 */
package com.zenbebex.app.mvp.evaluate

import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.SeekBar
import android.widget.TextView

import com.zenbebex.app.R
import com.zenbebex.app.customerView.HeaderView
import com.zenbebex.app.http.bean.EvaluateBean
import com.zenbebex.app.http.bean.requestBean.CarEvaluate

import org.jetbrains.anko.find
import org.jetbrains.anko.textColor

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * Status codes: 1, 2 and 3 match the conditions "excellent", "good" and "normal" in eval_prices.
 * initView compares against these.
 */
class EvaluateReportFragment : Fragment(), EvaluateContract.EvaluateReportView {
    companion object {
        const val normal = 3
        const val good = 2
        const val excellent = 1
    }

    override fun showMsg(msg: String) {
        // Fragment declares no showMsg, so this explicitly runs the default body declared in
        // EvaluateReportView.
        super<EvaluateContract.EvaluateReportView>.showMsg(msg)
    }

    override fun finishActivity() {
        activity?.finish()
    }

    override fun getMoney(): BigDecimal {
        // The displayed price is in units of ten thousand, so it is scaled by 10000. The Double is
        // formatted to a string before BigDecimal is built, so a product such as
        // 123499.99999999999 rounds HALF_UP to 123500.00. Text that is not a number throws
        // NumberFormatException.
        val money = this.view.find<TextView>(R.id.tv_evaluate_sell_price).text.toString().toDouble()
        return BigDecimal("${money * 10000}").setScale(2, RoundingMode.HALF_UP)//Bigdecimal 保留两位小数
    }

    /**
     * onViewCreated registers this as the listener for the seek bar, header and buttons. Reading
     * it before it is assigned throws UninitializedPropertyAccessException.
     */
    override lateinit var presenter: EvaluateContract.EvaluateReport
    /**
     * Remembers the highlighted condition tab, so initView can restore it when another tab is
     * picked and seekBarChange knows which price range to use.
     */
    var currentStatus: Int = normal

    override fun initView(status: Int) {
        // Only the eval_prices entry whose condition matches status is applied. If the list is
        // null or has no matching entry, nothing changes, including currentStatus. If several
        // entries share a condition, each is applied in turn and the last one's prices stay on
        // screen.
        bean.eval_prices?.forEach {
            if (status == excellent && it.condition == "excellent") {
                showEvaluateData(it)
                this.view.find<TextView>(R.id.tv_evaluate_status_excellent).textColor =
                    ContextCompat.getColor(context!!, R.color.white)
                this.view.find<TextView>(R.id.tv_evaluate_status_excellent)
                    .setBackgroundResource(R.drawable.evaluate_report_status_selected_bg)
                // The new tab is highlighted first, then the previous tab is restored. The check
                // skips the restore when the same tab is picked again, which would otherwise
                // un-highlight it.
                if (currentStatus != status) {
                    processPreStatus(currentStatus)
                }
                currentStatus = excellent
            } else if (status == good && it.condition == "good") {
                showEvaluateData(it)
                this.view.find<TextView>(R.id.tv_evaluate_status_good).textColor =
                    ContextCompat.getColor(context!!, R.color.white)
                this.view.find<TextView>(R.id.tv_evaluate_status_good)
                    .setBackgroundResource(R.drawable.evaluate_report_status_selected_bg)
                if (currentStatus != status) {
                    processPreStatus(currentStatus)
                }
                currentStatus = good
            } else if (status == normal && it.condition == "normal") {
                showEvaluateData(it)
                this.view.find<TextView>(R.id.tv_evaluate_status_normal).textColor =
                    ContextCompat.getColor(context!!, R.color.white)
                this.view.find<TextView>(R.id.tv_evaluate_status_normal)
                    .setBackgroundResource(R.drawable.evaluate_report_status_selected_bg)
                if (currentStatus != status) {
                    processPreStatus(currentStatus)
                }
                currentStatus = normal
            }
        }
    }

    /**
     * 处理状态
     */
    private fun processPreStatus(status: Int) {
        // Returns one tab to gray text and the unselected background. A code other than 1, 2 or 3
        // matches no branch and changes nothing.
        when (status) {
            normal -> {
                this.view.find<TextView>(R.id.tv_evaluate_status_normal).textColor =
                    ContextCompat.getColor(context!!, R.color.gray_99)
                this.view.find<TextView>(R.id.tv_evaluate_status_normal)
                    .setBackgroundResource(R.drawable.evaluate_report_status_bg)
            }
            good -> {
                this.view.find<TextView>(R.id.tv_evaluate_status_good).textColor =
                    ContextCompat.getColor(context!!, R.color.gray_99)
                this.view.find<TextView>(R.id.tv_evaluate_status_good)
                    .setBackgroundResource(R.drawable.evaluate_report_status_bg)
            }
            excellent -> {
                this.view.find<TextView>(R.id.tv_evaluate_status_excellent).textColor =
                    ContextCompat.getColor(context!!, R.color.gray_99)
                this.view.find<TextView>(R.id.tv_evaluate_status_excellent)
                    .setBackgroundResource(R.drawable.evaluate_report_status_bg)
            }
        }
    }

    /**
     * 显示估值信息
     */
    private fun showEvaluateData(data: EvaluateBean.EvalPricesBean) {
        // The range ends are shown unformatted, while the middle label shows their midpoint to two
        // decimals. For example, buy 10.0 and sold 12.5 give "11.25".
        this.view.find<TextView>(R.id.seekbar_evaluate_start_price).text =
            "${data.dealer_low_buy_price}"
        this.view.find<TextView>(R.id.seekbar_evaluate_end_price).text =
            "${data.dealer_low_sold_price}"
        this.view.find<TextView>(R.id.tv_evaluate_sell_price).text =
            DecimalFormat("0.00").format((data.dealer_low_sold_price + data.dealer_low_buy_price) / 2)
                .toString()
        // The seek bar goes back to the presenter's default position whenever a new condition's
        // prices are shown.
        resetSeekBar()
    }

    override fun resetSeekBar() {
        // The animated setProgress(int, boolean) exists only from API 24, so older devices set
        // progress without animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.view.find<SeekBar>(R.id.seekbar_evaluate_price)
                .setProgress(EvaluateReportPresenter.defaultProgress, true)
        } else {
            this.view.find<SeekBar>(R.id.seekbar_evaluate_price)
                .progress = EvaluateReportPresenter.defaultProgress
        }
    }

    /**
     * Null until seekBarChange first runs. After that it holds the last interpolated price for the
     * selected condition.
     */
    var evaluatePrice: Double? = null

    /**
     * 按进度在收购价与售出价之间计算估价
     */
    override fun seekBarChange(progress: Int) {
        // progress is read as a percentage between the dealer buy price and the dealer sold price.
        // For example, buy 10, sold 12 and progress 25 give 10 + 2 × 25 / 100 = 10.5, shown as
        // "10.50". Only the entry matching currentStatus is used.
        bean.eval_prices?.forEach {
            if (currentStatus == excellent && it.condition == "excellent") {
                evaluatePrice = it.dealer_low_buy_price + (it.dealer_low_sold_price - it.dealer_low_buy_price) * progress / 100
                this.view.find<TextView>(R.id.tv_evaluate_sell_price).text =
                    DecimalFormat("0.00").format(it.dealer_low_buy_price + (it.dealer_low_sold_price - it.dealer_low_buy_price) * progress / 100)
                        .toString()
                // A price at or above the individual low sold price highlights the personal
                // option. Anything below it highlights the merchant option.
                changeHandleStatus(evaluatePrice!! >= it.individual_low_sold_price)
            } else if (currentStatus == good && it.condition == "good") {
                evaluatePrice = it.dealer_low_buy_price + (it.dealer_low_sold_price - it.dealer_low_buy_price) * progress / 100
                this.view.find<TextView>(R.id.tv_evaluate_sell_price).text =
                    DecimalFormat("0.00").format(it.dealer_low_buy_price + (it.dealer_low_sold_price - it.dealer_low_buy_price) * progress / 100)
                        .toString()
                changeHandleStatus(evaluatePrice!! >= it.individual_low_sold_price)
            } else if (currentStatus == normal && it.condition == "normal") {
                evaluatePrice = it.dealer_low_buy_price + (it.dealer_low_sold_price - it.dealer_low_buy_price) * progress / 100
                this.view.find<TextView>(R.id.tv_evaluate_sell_price).text =
                    DecimalFormat("0.00").format(it.dealer_low_buy_price + (it.dealer_low_sold_price - it.dealer_low_buy_price) * progress / 100)
                        .toString()
                changeHandleStatus(evaluatePrice!! >= it.individual_low_sold_price)
            }
        }
    }

    /**
     * 改变处置按钮的状态
     */
    private fun changeHandleStatus(isPerson: Boolean) {
        // The two branches are mirror images: the chosen option gets white text and a filled
        // background, and the other gets gray text and an unchecked background.
        if (isPerson && activity != null) {
            this.view.find<TextView>(R.id.tv_evaluate_merchant_price).textColor =
                ContextCompat.getColor(activity!!, R.color.gray_99)
            this.view.find<TextView>(R.id.tv_evaluate_merchant_price)
                .setBackgroundResource(R.drawable.evaluate_report_sell_price_unchecked_bg)
            this.view.find<TextView>(R.id.tv_evaluate_personal_price).textColor =
                ContextCompat.getColor(activity!!, R.color.white)
            this.view.find<TextView>(R.id.tv_evaluate_personal_price)
                .setBackgroundResource(R.drawable.evaluate_report_personal_price_bg)
        } else {
            this.view.find<TextView>(R.id.tv_evaluate_merchant_price).textColor =
                ContextCompat.getColor(activity!!, R.color.white)
            this.view.find<TextView>(R.id.tv_evaluate_merchant_price)
                .setBackgroundResource(R.drawable.evaluate_report_sell_price_bg)
            this.view.find<TextView>(R.id.tv_evaluate_personal_price).textColor =
                ContextCompat.getColor(activity!!, R.color.gray_99)
            this.view.find<TextView>(R.id.tv_evaluate_personal_price)
                .setBackgroundResource(R.drawable.evaluate_report_personal_unchecked_price_bg)
        }
    }

    /**
     * 结束
     */
    override fun finish() {
        // Unlike finishActivity, this routes through the activity's back handling instead of
        // finishing it directly.
        activity?.onBackPressed()
    }

    override fun startActivity(clazz: Class<*>, data: Bundle?) {

    }

    override fun startActivityForResult(clazz: Class<*>, data: Bundle?) {

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_evaluate_report, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The "data" and "model" entries must be present and of these types, or the casts throw.
        // Without arguments, showItem is skipped, so bean is never assigned and the seek bar gets
        // no listener. The header and buttons are still wired to the presenter.
        val bundle = arguments
        if (bundle != null) {
            val bean = bundle.getSerializable("data") as EvaluateBean
            val model = bundle.getSerializable("model") as CarEvaluate
            showItem(bean, model)
            // The presenter also serves as the seek bar's change listener and receives the
            // progress updates.
            this.view.find<SeekBar>(R.id.seekbar_evaluate_price)
                .setOnSeekBarChangeListener(presenter)
        }
        this.view.find<HeaderView>(R.id.view_evaluate_header_view).setTitle("估价报告")
        this.view.find<HeaderView>(R.id.view_evaluate_header_view).setBackListener(presenter)
        this.view.find<TextView>(R.id.tv_evaluate_reset).setOnClickListener(presenter)
        this.view.find<TextView>(R.id.tv_evaluate_status_normal).setOnClickListener(presenter)
        this.view.find<TextView>(R.id.tv_evaluate_status_good).setOnClickListener(presenter)
        this.view.find<TextView>(R.id.tv_evaluate_status_excellent).setOnClickListener(presenter)
        this.view.find<Button>(R.id.btn_evaluate_guard).setOnClickListener(presenter)
    }

    /**
     * Assigned only in showItem. initView and seekBarChange iterate its eval_prices.
     */
    lateinit var bean: EvaluateBean

    /**
     * 展示Item
     */
    private fun showItem(bean: EvaluateBean, model: CarEvaluate) {
        // The presenter receives the data before this.bean is set and before initView(normal)
        // reads bean, so bean must be assigned before that last call.
        presenter.setData(bean, model)
        this.bean = bean
        this.view.find<TextView>(R.id.tv_evaluate_name).text = model.modelName
        this.view.find<TextView>(R.id.tv_evaluate_city).text = model.zoneName
        this.view.find<TextView>(R.id.tv_evaluate_time).text = model.regDate
        // The "万公里" suffix shows the mileage in units of ten thousand kilometres, matching the
        // ten-thousand unit used for prices.
        this.view.find<TextView>(R.id.tv_evaluate_mileage).text = "${model.mile}万公里"
        this.view.find<TextView>(R.id.tv_evaluate_standard).text = bean.discharge_standard
        this.view.find<TextView>(R.id.tv_evaluate_price).text = "新车指导价：${bean.model_price}万"
        // currentStatus already starts as normal, so this first selection only highlights the
        // normal tab and fills its prices. No earlier tab is restored.
        initView(normal)
    }
}
