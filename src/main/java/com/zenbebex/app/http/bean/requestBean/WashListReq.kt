/*
 * Request bean carrying latitude and longitude as mutable strings rather than numbers.
 */
package com.zenbebex.app.http.bean.requestBean

data class WashListReq(var lat: String,var lon: String)
