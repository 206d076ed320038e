package com.zenbebex.app.mvp.distribution

/**
 * Keys for the fragment's argument bundle entries.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
