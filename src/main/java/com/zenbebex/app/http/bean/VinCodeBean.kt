/*
 * Holds model records as a nullable list of ModelInfoBean entries. Both classes implement
 * Serializable, because Java serialization of the outer bean also writes every nested entry.
 */
package com.zenbebex.app.http.bean

import java.io.Serializable

class VinCodeBean : Serializable {

    var modelInfo: List<ModelInfoBean>? = null

    /**
     * Must stay Serializable, or serializing a VinCodeBean with a non-empty list throws
     * NotSerializableException.
     */
    class ModelInfoBean : Serializable {

        var series_group_name: String? = null
        var min_reg_year: Int = 0
        var color: String? = null
        var model_liter: String? = null
        var model_year: Int = 0
        var brand_name: String? = null
        var model_id: Int = 0
        var max_reg_year: Int = 0
        var brand_id: Int = 0
        var series_id: Int = 0
        var model_name: String? = null
        var model_price: Double = 0.toDouble()
        var model_emission_standard: String? = null
        var model_gear: String? = null
        var series_name: String? = null
        var ext_model_id: Int = 0
        /**
         * Keeps its upper-case name, so Java sees getVIN and setVIN.
         */
        var VIN: String? = null
    }
}
