package com.zenbebex.app.mvp.evaluate

/**
 * Private to this file, so other files cannot read these keys.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
