// Stand-in for XG push's XGPushRegisterResult, written for this app: the app reads nothing from it.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
