package com.zenbebex.app.mvp.shop

/**
 * Argument keys for a fragment Bundle, visible only in this file.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
