package com.zenbebex.app.mvp.violation

/**
 * These are file-private, so no other file can read them.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
