/*
 * Immutable request body of four required strings: username, idNo, zm and fm.
 */
package com.zenbebex.app.http.bean.requestBean

data class RealNameReq(val username: String, val idNo: String, val zm: String, val fm: String)
