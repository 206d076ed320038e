package com.zenbebex.app.mvp.clubCard

/**
 * These keys are private to this file. BuyDetailFragment reads its card from the "data" key.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
