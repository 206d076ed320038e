// Stand-in for XG push's XGPushConfig, written for this app. It only lets the app's code run: the
// push service is not rebuilt. The device token is made once per install and kept in
// SharedPreferences "xgpush", key "token".
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class XGPushConfig {

    public static void enableDebug(Context context, boolean debug) {
    }

    public static String getToken(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("xgpush", Context.MODE_PRIVATE);
        String token = preferences.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("token", token).apply();
        }
        return token;
    }
}
