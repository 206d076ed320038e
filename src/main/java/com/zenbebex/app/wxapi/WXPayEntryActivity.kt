/*
 * Handles WeChat Pay results. onCreate and onNewIntent pass the incoming intent to an IWXAPI built
 * for ConstantUtil.APPID, which calls back onResp. Only responses of type 5 are acted on. On
 * success, a coroutine on AppExecutors.networkContext removes the club card and payment screens
 * through ActivityUtils, waits one second, opens the screen chosen by the Hawk value pay_type, and
 * finishes. A user cancel shows a toast and finishes. Other error codes do nothing.
 */
package com.zenbebex.app.wxapi

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Toast
import com.zenbebex.app.R
import com.zenbebex.app.data.AppExecutors
import com.zenbebex.app.mvp.clubCard.ClubCardActivity
import com.zenbebex.app.mvp.payment.PaymentActivity
import com.zenbebex.app.mvp.startWasher.StartWasherActivity
import com.zenbebex.app.util.ActivityUtils
import com.zenbebex.app.util.ConstantUtil
import com.orhanobut.hawk.Hawk
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class WXPayEntryActivity : AppCompatActivity(), IWXAPIEventHandler {
    override fun onResp(p0: BaseResp) {
        // 5: WeChat pay response
        if (p0.type == 5) {
            when (p0.errCode) {
                BaseResp.ErrCode.ERR_OK -> {
                    //支付成功
                    Toast.makeText(this, "支付成功", Toast.LENGTH_LONG).show()
                    // Runs in GlobalScope, so the work is not tied to this activity's lifecycle;
                    // any exception inside is only printed.
                    GlobalScope.launch(AppExecutors.networkContext) {
                        try {
                            ActivityUtils.getInstance().delActivity(ClubCardActivity::class.java.simpleName)
                            ActivityUtils.getInstance().delActivity(PaymentActivity::class.java.simpleName)
                            delay(1000)
                            val payType = Hawk.get<Int?>("pay_type")
                            // A missing pay_type or any value other than 1 opens ClubCardActivity;
                            // only 1 opens StartWasherActivity. For example, pay_type 2 leads to
                            // ClubCardActivity.
                            if (payType == null || payType != 1) {
                                startActivity(Intent(this@WXPayEntryActivity, ClubCardActivity::class.java))
                            } else {
                                startActivity(Intent(this@WXPayEntryActivity, StartWasherActivity::class.java).apply {
                                    // StartWasherActivity gets type 1 (its start page) inside a
                                    // nested Bundle under the extra "bundle".
                                    putExtra("bundle", Bundle().apply {
                                        putInt("type", 1)
                                    })
                                })
                            }
                            finish()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                // A cancel shows a short toast and closes at once, with no other screens removed.
                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    Toast.makeText(this, "您取消了支付", Toast.LENGTH_SHORT).show()
                    finish()
                }
            }

        }
    }

    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wxpay_entry)
        api = WXAPIFactory.createWXAPI(this, ConstantUtil.APPID)
        api.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Storing the new intent keeps getIntent in step with the newest pay result before it is
        // handled.
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(p0: BaseReq?) {
    }
}
