/*
 * Holds a valuation result: four string fields plus a list of EvalPricesBean price entries, each
 * tagged by a condition string.
 */
package com.zenbebex.app.http.bean

import java.io.Serializable

class EvaluateBean :Serializable {
    var default_car_condition: String? = null
    var detail_report_url: String? = null
    var discharge_standard: String? = null
    var model_price: String? = null
    var eval_prices: List<EvalPricesBean>? = null

    /**
     * The nested class must also be Serializable, or serializing an EvaluateBean with a non-null
     * eval_prices list fails with NotSerializableException.
     */
    class EvalPricesBean : Serializable {
        var condition: String? = null
        var dealer_buy_price: Double = 0.toDouble()
        var dealer_high_sold_price: Double = 0.toDouble()
        var dealer_low_buy_price: Double = 0.toDouble()
        var dealer_low_sold_price: Double = 0.toDouble()
        var dealer_price: Double = 0.toDouble()
        var individual_low_sold_price: Double = 0.toDouble()
        var individual_price: Double = 0.toDouble()
    }
}
