package com.zenbebex.app.mvp.evaluate

/**
 * These are private to this file; CarInfoFragment reads its argument under "data".
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
