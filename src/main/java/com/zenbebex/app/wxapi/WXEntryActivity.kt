/*
 * Hands WeChat SDK callbacks to this handler. On creation and on each new intent, an IWXAPI built
 * for ConstantUtil.APPID receives the intent and calls onResp or onReq. Only an ERR_OK response
 * closes the screen.
 */
package com.zenbebex.app.wxapi

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.zenbebex.app.util.ConstantUtil
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXEntryActivity : AppCompatActivity(), IWXAPIEventHandler {
    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // WeChat's answer comes in the intent; the API hands it to onResp.
        api = WXAPIFactory.createWXAPI(this, ConstantUtil.APPID)
        api.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Updating the stored intent first makes getIntent return the latest WeChat intent, not
        // the one that started the activity; api is already set because onCreate runs first.
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onResp(resp: BaseResp?) {
        if (resp?.errCode == BaseResp.ErrCode.ERR_OK) {
            //授权成功
            finish()
        }
    }

    override fun onReq(req: BaseReq?) {

    }
}
