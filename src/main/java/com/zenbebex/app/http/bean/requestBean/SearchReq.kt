/*
 * Immutable request body holding one non-null phone string.
 */
package com.zenbebex.app.http.bean.requestBean

data class SearchReq(val phone: String)
