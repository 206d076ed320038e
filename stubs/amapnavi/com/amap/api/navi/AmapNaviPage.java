// Stand-in for AMap navigation's AmapNaviPage, written for this app. It only lets the app's code run:
// navigation is not rebuilt. showRouteActivity opens RouteActivity, which names the end point.
package com.amap.api.navi;

import android.content.Context;
import android.content.Intent;

import com.amap.api.maps.model.Poi;

public class AmapNaviPage {

    private static final AmapNaviPage INSTANCE = new AmapNaviPage();

    public static AmapNaviPage getInstance() {
        return INSTANCE;
    }

    /** The callback is not called. The context need not be an Activity. */
    public void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback) {
        Poi end = params.end;
        Intent intent = new Intent(context, RouteActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(RouteActivity.EXTRA_END_NAME, end.getName())
                .putExtra(RouteActivity.EXTRA_END_LATITUDE, end.getCoordinate().latitude)
                .putExtra(RouteActivity.EXTRA_END_LONGITUDE, end.getCoordinate().longitude);
        context.startActivity(intent);
    }
}
