// Stand-in for AMap navigation's AmapNaviTheme, written for this app.
package com.amap.api.navi;

public enum AmapNaviTheme {
    WHITE
}
