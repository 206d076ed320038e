package com.zenbebex.app.wxapi

import android.os.Bundle
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** WeChat answers a share; the entry activity hands the answer to the API, whose onResp closes it. */
@RunWith(RobolectricTestRunner::class)
class WXEntryActivityTest {
    @Test
    fun weChatsAnswerReachesOnRespAndASuccessCloses() {
        val app = RuntimeEnvironment.getApplication()
        // Sent the way WeChat's side of the SDK sends an answer to the app's entry activity.
        val answer = Bundle().also {
            SendMessageToWX.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK }.toBundle(it)
            it.putString("wx_token_key", "com.tencent.mm.openapi.token")
        }
        assertTrue(MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            content = "weixin://sendresp"
            bundle = answer
        }))
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(WXEntryActivity::class.java.name, intent.component!!.className)
        assertTrue(Robolectric.buildActivity(WXEntryActivity::class.java, intent).setup().get().isFinishing)
    }
}
