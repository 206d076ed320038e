/*
 * Declares the view and presenter contracts for two steps. The start-washing view supplies a
 * location and a QR code and can toggle a loading mask. The pre-payment view exposes longitude,
 * latitude and a code.
 */
package com.zenbebex.app.mvp.startWasher

import com.amap.api.location.AMapLocation
import com.zenbebex.app.mvp.BasePresenter
import com.zenbebex.app.mvp.BaseViewOld

/**
 * 开始洗车契约类
 * */
interface StartWasherContract {

    interface View : BaseViewOld<Presenter> {

        /**获取经纬度*/
        fun getMapLocation(): AMapLocation?

        /**获取二维码*/
        fun getQRcode(): String?

        /**显示遮罩*/
        fun showMask()

        /**隐藏遮罩*/
        fun hideMask()
    }

    /**
     * Presenters are click listeners, so views can pass them straight to setOnClickListener.
     */
    interface Presenter : BasePresenter, android.view.View.OnClickListener

    interface PreView : BaseViewOld<PrePresenter> {

        //没有定位信息
        fun hasNotLocation(): Boolean

        val lon: String //经度

        val lat: String //纬度

        val code: String? //二维码标识
    }

    interface PrePresenter : BasePresenter, android.view.View.OnClickListener

}
