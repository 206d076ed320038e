// Stand-in for Tencent MTA's StatService, written for this app. It only lets the app's code run:
// the analytics service is not rebuilt, so nothing is recorded.
package com.tencent.stat;

import android.app.Application;

public class StatService {

    public static void registerActivityLifecycleCallbacks(Application application) {
    }
}
