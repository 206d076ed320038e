/*
 * Holds a list of articles, each with an Int id and nullable text fields; rows stays null until
 * assigned.
 */
package com.zenbebex.app.http.bean

class ArticleListBean {

    var rows: List<RowsBean>? = null

    class RowsBean {

        var id: Int = 0
        var no: String? = null
        var content: String? = null
        var intr: String? = null
        var origins: String? = null
        var img: String? = null
        var title: String? = null
    }
}
