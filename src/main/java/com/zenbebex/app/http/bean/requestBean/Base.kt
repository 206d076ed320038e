/*
 * Holds one year string, which defaults to "2018" when the constructor gets no argument.
 */
package com.zenbebex.app.http.bean.requestBean

data class Base(val year: String = "2018")
