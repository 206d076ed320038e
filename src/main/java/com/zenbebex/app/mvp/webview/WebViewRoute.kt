/*
 * Route codes that the fragment matches against the bundle's "route" value.
 */
package com.zenbebex.app.mvp.webview

enum class WebViewRoute(var route: Int) {
    DEFAULT(0), NEWCAR(5), RENTCAR(1), USEDCAR(2), BANNER(3), JOIN(4)
}
