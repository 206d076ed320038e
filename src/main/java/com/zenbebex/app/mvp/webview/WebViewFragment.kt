package com.zenbebex.app.mvp.webview

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
