@file:JvmName("UsedCarFavorFragmentKt")

package com.zenbebex.app.mvp.favor

/**
 * the fragment initialization parameters
 */
private const val ARG_PARAM1 = "param1"
/**
 * Argument keys, private to this file.
 */
private const val ARG_PARAM2 = "param2"
