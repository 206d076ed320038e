/*
 * Holds a nullable list of rows, each an id and optional url.
 */
package com.zenbebex.app.http.bean

class UploadFileBean {

    var rows: List<RowsBean>? = null

    class RowsBean {
        var id: Int = 0
        var url: String? = null
    }
}
