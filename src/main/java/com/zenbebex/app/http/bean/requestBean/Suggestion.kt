/*
 * Request bean carrying one mutable string, nr; the data class gives value equality.
 */
package com.zenbebex.app.http.bean.requestBean

data class Suggestion(
    var nr : String
)
