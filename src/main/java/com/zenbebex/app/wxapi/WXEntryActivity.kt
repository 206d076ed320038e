package com.zenbebex.app.wxapi

import android.support.v7.app.AppCompatActivity
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

class WXEntryActivity : AppCompatActivity(), IWXAPIEventHandler {
    override fun onResp(p0: BaseResp?) {
        // Only errCode 0 closes this screen; any other response leaves it open.
        if (p0?.errCode == 0) {
            //授权成功
            finish()
        }
    }

    override fun onReq(p0: BaseReq?) {

    }
}
