// Stand-in for Tencent MTA's StatConfig, written for this app. It only lets the app's code run:
// the analytics service is not rebuilt, so this does nothing.
package com.tencent.stat;

public class StatConfig {

    public static void setDebugEnable(boolean debugEnable) {
    }
}
