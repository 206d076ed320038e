@file:JvmName("SystemFragmentKt")

package com.zenbebex.app.mvp.system

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
