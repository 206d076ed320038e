package com.zenbebex.app.mvp.clubCard

/**
 * These keys are private to this file. CardDetailFragment passes its own arguments straight to the
 * child fragments.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
