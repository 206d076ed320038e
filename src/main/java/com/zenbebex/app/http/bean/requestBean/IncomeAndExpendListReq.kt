/*
 * Holds the string lx plus page and size for a paged list request.
 */
package com.zenbebex.app.http.bean.requestBean

data class IncomeAndExpendListReq(
    val lx: String,
    val page: Int = 1,
    val size: Int = 20
)
