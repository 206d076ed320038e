// Stand-in for XG push's XGPushManager, written for this app. It only lets the app's code run: the
// push service is not rebuilt. Registering always succeeds with this install's device token.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {

    public static void registerPush(Context context, XGIOperateCallback callback) {
        callback.onSuccess(XGPushConfig.getToken(context), 0);
    }
}
