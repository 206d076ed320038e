@file:JvmName("OrderDetailFragmentKt")

package com.zenbebex.app.mvp.orderManage

/**
 * Private, so these are visible only within this file.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
