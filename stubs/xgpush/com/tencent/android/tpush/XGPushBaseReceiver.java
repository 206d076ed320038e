// Stand-in for XG push's XGPushBaseReceiver, written for this app. It only lets the app's code run:
// the push service is not rebuilt. Broadcasts are dispatched as follows:
// - action com.tencent.android.tpush.action.PUSH_MESSAGE -> onTextMessage;
// - action com.tencent.android.tpush.action.FEEDBACK, String extra "feedback" = "register",
//   "unregister", "set_tag", "delete_tag" (int extra "errorCode", String extra "tag"),
//   "showed" or "clicked" (extras read by XGPushShowedResult / XGPushClickedResult).
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    private static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    private static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            onTextMessage(context, new XGPushTextMessage());
        } else if (ACTION_FEEDBACK.equals(intent.getAction())) {
            String feedback = intent.getStringExtra("feedback");
            int errorCode = intent.getIntExtra("errorCode", 0);
            String tag = intent.getStringExtra("tag");
            if ("register".equals(feedback)) {
                onRegisterResult(context, errorCode, new XGPushRegisterResult());
            } else if ("unregister".equals(feedback)) {
                onUnregisterResult(context, errorCode);
            } else if ("set_tag".equals(feedback)) {
                onSetTagResult(context, errorCode, tag);
            } else if ("delete_tag".equals(feedback)) {
                onDeleteTagResult(context, errorCode, tag);
            } else if ("showed".equals(feedback)) {
                onNotifactionShowedResult(context, new XGPushShowedResult(intent));
            } else if ("clicked".equals(feedback)) {
                onNotifactionClickedResult(context, new XGPushClickedResult(intent));
            }
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tag);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tag);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);
}
