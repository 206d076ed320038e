/*
 * Handles clicks on the washer-start screen: the close button finishes the view, and the start
 * button sends a start request to the server. Before the request it checks that the view has a QR
 * code and a location. The network call runs in a coroutine on the network context, and every view
 * update switches to the UI context. A mask is shown during the call and the result decides
 * whether the screen closes or stays with a message.
 */
package com.zenbebex.app.mvp.startWasher

import android.view.View
import com.zenbebex.app.R
import com.zenbebex.app.data.AppExecutors
import com.zenbebex.app.http.Api
import com.zenbebex.app.http.RetrofitSingleton
import com.zenbebex.app.http.bean.LoginBean
import com.zenbebex.app.http.bean.requestBean.WasherStartReq
import com.zenbebex.app.util.CommonUtil
import com.zenbebex.app.util.DesUtil
import com.orhanobut.hawk.Hawk
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StartWasherPresenter(val mView:StartWasherContract.View):StartWasherContract.Presenter {
    init {
        // The view keeps this presenter so it can pass its clicks to onClick.
        mView.presenter = this
    }

    override fun start() {

    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.iv_start_washer_close->{
                mView.finish()
            }
            R.id.iv_start_washer_start->{
                // These checks run before launch, but the !! calls inside the coroutine read the
                // getters again and need them to still be non-null.
                if (mView.getQRcode()==null){
                    mView.showMsg("未获取二维码信息，不能启动洗车机")
                    return
                }
                if (mView.getMapLocation()==null){
                    mView.showMsg("未获取位置信息，不能启动洗车机")
                    return
                }
                GlobalScope.launch(AppExecutors.networkContext) {
                    try {
                        withContext(AppExecutors.uiCountext){
                            mView.showMask()
                        }
                        val api:Api=RetrofitSingleton.instant
                        // The request is the JSON of the QR code plus latitude and longitude as
                        // strings, DES-encrypted, and it is sent with the stored login token.
                        val response=api.startWasher(Hawk.get<LoginBean>("login_info").token,
                            DesUtil.encrypt(CommonUtil.toJson(WasherStartReq(mView.getQRcode()!!,mView.getMapLocation()!!.latitude.toString(),mView.getMapLocation()!!.longitude.toString()))))
                            .await()
                        if (response.errno==0){
                            withContext(AppExecutors.uiCountext){
                                // The mask is not hidden here because finish closes the screen.
                                response.errmsg?.let { mView.showMsg(it) }
                                mView.finish()
                            }
                        }else{
                            withContext(AppExecutors.uiCountext){
                                mView.hideMask()
                                // If the server gives no errmsg, a generic failure message is
                                // shown instead.
                                response.errmsg?.let { mView.showMsg(it) }?: mView.showMsg("启动洗车机失败")
                            }
                        }
                    }catch (e:Exception){
                        // A network or await failure, or a missing login record, lands here.
                        e.printStackTrace()
                        withContext(AppExecutors.uiCountext){
                            mView.hideMask()
                            mView.showMsg("启动洗车机失败")
                        }
                    }
                }
            }
        }
    }
}
