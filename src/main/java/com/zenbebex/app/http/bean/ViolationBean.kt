/*
 * Holds a nullable list of records. Every field is a nullable String, scores and amounts included,
 * so callers must handle null and parse numbers themselves. Both classes implement Serializable so
 * a whole result can be written at once.
 */
package com.zenbebex.app.http.bean

import java.io.Serializable

class ViolationBean : Serializable {

    var records: List<RecordsBean>? = null

    /**
     * Must remain Serializable, or writing a ViolationBean with records fails at runtime.
     */
    class RecordsBean : Serializable {

        var actual_score: String? = null
        var reason: String? = null
        var amount: String? = null
        var address: String? = null
        var code: String? = null
        var punishment_according: String? = null
        var excute_department: String? = null
        var address_id: String? = null
        var illegalentry: String? = null
        var address_name: String? = null
        var record_type: String? = null
        var score: String? = null
        /**
         * Like amount, late_fine is text, so sums require parsing first.
         */
        var late_fine: String? = null
        var excute_address: String? = null
        var archive_no: String? = null
        var tel: String? = null
        var time: String? = null
        var department: String? = null
        var category: String? = null
        var status: String? = null
    }
}
