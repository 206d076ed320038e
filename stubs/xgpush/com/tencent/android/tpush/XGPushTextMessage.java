// Stand-in for XG push's XGPushTextMessage, written for this app: the app reads nothing from it.
package com.tencent.android.tpush;

public class XGPushTextMessage {
}
