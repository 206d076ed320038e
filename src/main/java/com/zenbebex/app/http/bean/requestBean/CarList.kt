package com.zenbebex.app.http.bean.requestBean

/**
 * @Name : CarList.kt
 */
data class CarList(var page: Int, var size: Int, var lx: String, var lat: String? = null, var lon: String? = null, var brand: String? = null, var downPay: String? = null, var price: String? = null, var searchText: String? = null, var carType: String? = null, var seatNumber: String? = null, var driveType: String? = null, var stored: String? = null, var order: String? = null, var city: String? = null, var mprice: String? = null, var tags: String? = null)
