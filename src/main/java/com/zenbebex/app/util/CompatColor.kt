/*
 * Gets a colour value from a colour resource through ContextCompat, on every platform version.
 */
package com.zenbebex.app.util

import android.content.Context
import android.support.annotation.ColorRes
import android.support.v4.content.ContextCompat

fun getCompatColor(context: Context, @ColorRes colorRes: Int): Int = ContextCompat.getColor(context, colorRes)
