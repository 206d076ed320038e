/*
 * Holds page and size, both required and mutable, with no defaults.
 */
package com.zenbebex.app.http.bean.requestBean

data class Order(
    var page: Int,
    var size: Int,
)
