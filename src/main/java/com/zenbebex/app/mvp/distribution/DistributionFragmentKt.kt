package com.zenbebex.app.mvp.distribution

/**
 * Private to this file, so no other file can read these keys.
 */
private val ARG_PARAM1: String = "param1"
private val ARG_PARAM2: String = "param2"
