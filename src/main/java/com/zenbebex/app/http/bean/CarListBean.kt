/*
 * Holds car list rows plus a total count; each row adds flags that default to false and are not
 * part of the other listing fields.
 */
package com.zenbebex.app.http.bean

class CarListBean {

    var rows: List<RowsBean>? = null
    var total: Int = 0

    class RowsBean {
        /**
         * dis, payment and price default to 0.0, so a missing value reads as zero, not null.
         */
        var dis: Double = 0.toDouble()
        var payment: Double = 0.toDouble()
        var price: Double = 0.toDouble()
        var id: Int = 0
        var thumb: String? = null
        var title: String? = null
        var year: String? = null
        var mileage: Int = 0
        var tags: String? = null
        var subTitle: String? = null
        var acts: String? = null
        var citynames: String? = null
        /**
         * mprice is a String, while price is a Double.
         */
        var mprice: String? = null
        /**
         * Nullable with a default of 0, so it is null only when null is assigned explicitly.
         */
        var zt: Int? = 0
        /**
         * 是否选中
         */
        var isChecked: Boolean = false

        /**
         * 是否可删除
         */
        var isDeletable: Boolean = false
        /**
         * Nullable String with no default value.
         */
        var used: String? =null
    }
}
