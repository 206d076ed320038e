// Stand-in for AMap navigation's AmapNaviType, written for this app.
package com.amap.api.navi;

public enum AmapNaviType {
    DRIVER
}
