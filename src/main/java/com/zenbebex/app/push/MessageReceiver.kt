/*
 * Receives XG push callbacks and keeps the message list in Hawk under "msg" up to date. Each shown
 * notification is appended as a new Msg. A click marks the matching messages as opened and saves
 * the payload's optional "url" under "push_url". The other callbacks do nothing.
 */
package com.zenbebex.app.push

import android.content.Context

import com.zenbebex.app.mvp.msgBox.Msg
import com.google.gson.JsonParser
import com.orhanobut.hawk.Hawk
import com.tencent.android.tpush.XGPushBaseReceiver
import com.tencent.android.tpush.XGPushClickedResult
import com.tencent.android.tpush.XGPushRegisterResult
import com.tencent.android.tpush.XGPushShowedResult
import com.tencent.android.tpush.XGPushTextMessage

import java.util.Calendar
import java.util.Locale

import timber.log.Timber

/**
 * 推送TPush
 */
class MessageReceiver : XGPushBaseReceiver() {

    override fun onDeleteTagResult(p0: Context?, p1: Int, p2: String?) {

    }

    override fun onTextMessage(p0: Context?, p1: XGPushTextMessage?) {

    }

    override fun onNotifactionClickedResult(context: Context?, result: XGPushClickedResult) {

        //明确推送点击事件
        Timber.i("onNotifactionClickedResult" + result.toString())
        // customContent is parsed as a JSON object; a parse failure or a non-object is logged, and
        // the list update below still runs.
        try {
            val parser = JsonParser()
            val jsonElement = parser.parse(result.customContent)
            val jsonObject = jsonElement.asJsonObject
            val url = jsonObject.get("url")
            if (url != null) {
                Hawk.put("push_url", url.asString)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Every message whose id equals the clicked msgId is flagged, and the list is then written
        // back so that the change is stored.
        val msgArrayList: ArrayList<Msg> = Hawk.get("msg")
        msgArrayList.forEach {
            if (it.id == result.msgId) {
                it.isOpened = true
            }
        }
        Hawk.put("msg", msgArrayList)
    }

    override fun onNotifactionShowedResult(context: Context?, result: XGPushShowedResult) {

        //通知在通知栏展示后回调
        val id = result.msgId
        val title = result.title
        val content = result.content
        val date = Calendar.getInstance(Locale.CHINA)
        // The entry uses the notification's id, title and content plus the current time; type and
        // url are then filled from customContent when present.
        val msg = Msg(id, 1, title, content, date, false, "")

        try {
            val parser = JsonParser()
            val jsonElement = parser.parse(result.customContent)
            val jsonObject = jsonElement.asJsonObject
            //主类型
            val type = jsonObject.get("type")
            if (type != null) {
                msg.type = type.asInt
            }
            val url = jsonObject.get("url")
            if (url != null) {
                msg.url = url.asString
            }

        } catch (e: Exception) {
            // On any payload failure the type becomes 0, and the message is still stored.
            e.printStackTrace()
            msg.type = 0
        }

        // A missing list is created with this message alone; otherwise the message is appended
        // without an id check, so an id can appear twice.
        val msgArrayList: ArrayList<Msg>? = Hawk.get("msg")
        if (msgArrayList == null) {
            Hawk.put("msg", arrayListOf(msg))
        } else {
            msgArrayList.add(msg)
            Hawk.put("msg", msgArrayList)
        }
    }

    override fun onUnregisterResult(p0: Context?, p1: Int) {

    }

    override fun onSetTagResult(p0: Context?, p1: Int, p2: String?) {

    }

    override fun onRegisterResult(p0: Context?, p1: Int, p2: XGPushRegisterResult?) {

    }
}
