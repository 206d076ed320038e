@file:JvmName("MerchantFragmentKt")

package com.zenbebex.app.mvp.merchant

/**
 * The JvmName above makes this file's class MerchantFragmentKt, not MerchantFragmentKtKt.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
