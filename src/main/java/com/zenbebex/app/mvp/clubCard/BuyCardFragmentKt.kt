@file:JvmName("BuyCardFragmentKt")

package com.zenbebex.app.mvp.clubCard

/**
 * Private to this file, so no other file can reference these keys.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
