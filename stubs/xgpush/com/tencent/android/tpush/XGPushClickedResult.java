// Stand-in for XG push's XGPushClickedResult, written for this app: a clicked notification, read
// from the broadcast's extras "msgId" (long) and "customContent" (String, JSON).
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushClickedResult {

    private final long msgId;
    private final String customContent;

    XGPushClickedResult(Intent intent) {
        msgId = intent.getLongExtra("msgId", 0);
        customContent = intent.getStringExtra("customContent");
    }

    public long getMsgId() {
        return msgId;
    }

    public String getCustomContent() {
        return customContent;
    }
}
