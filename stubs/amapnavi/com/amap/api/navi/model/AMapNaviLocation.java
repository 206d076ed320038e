// Stand-in for AMap navigation's AMapNaviLocation, written for this app: a parameter type only.
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
