package com.zenbebex.app.mvp.realnameiden

/**
 * File-private constants; not visible from IdentificationFragment.kt.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
