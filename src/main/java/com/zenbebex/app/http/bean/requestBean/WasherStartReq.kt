/*
 * Request bean that combines a string no with latitude and longitude strings, all mutable.
 */
package com.zenbebex.app.http.bean.requestBean

data class WasherStartReq(var no: String,var lat: String,var lon: String)
