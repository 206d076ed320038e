/*
 * Shows a refreshable list whose adapter, click handling and loading callbacks all come from the
 * presenter. When the presenter calls processShare, it opens a bottom sheet for sending a web link
 * to WeChat. onViewCreated wires the back and front views and the list to the presenter before
 * calling presenter.start, so the presenter must be assigned, with its adapter ready, before the
 * view is created. The presenter ends a refresh through dismissDialog and closes the screen
 * through finish, which goes through the host activity's back handling.
 */
package com.zenbebex.app.mvp.distribution

import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.design.widget.BottomSheetDialog
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout

import com.zenbebex.app.R
import com.zenbebex.app.http.bean.CouponResp
import com.zenbebex.app.http.bean.UserInfo
import com.zenbebex.app.mvp.distribution.DistributionContract.SPresenter
import com.zenbebex.app.mvp.distribution.DistributionContract.ShareView
import com.zenbebex.app.util.ConstantUtil
import com.zenbebex.app.util.WXUtil
import com.orhanobut.hawk.Hawk
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.fragment_share.*

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class ShareFragment : Fragment(), ShareView {
    /**
     * Because it is lateinit, reading it before it is assigned throws, and onViewCreated reads it
     * at once.
     */
    override lateinit var presenter: SPresenter

    override fun dismissDialog() {
        // The answer may come after the user has left the screen.
        xrv_share_content?.refreshComplete()
    }

    /**
     * Does nothing if the fragment is no longer attached to an activity.
     */
    override fun finish() {
        activity?.onBackPressed()
    }

    override fun startActivity(cls: Class<*>, bundle: Bundle?) {

    }

    override fun startActivityForResult(cls: Class<*>, bundle: Bundle?) {

    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_share, container, false)
    }

    /**
     * Load-more is switched off on the list before the presenter is attached as its loading
     * listener and started.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        iv_back.setOnClickListener(presenter)
        tv_front.setOnClickListener(presenter)
        xrv_share_content.layoutManager = LinearLayoutManager(context)
        xrv_share_content.adapter = presenter.adapter
        xrv_share_content.setLoadingMoreEnabled(false)
        xrv_share_content.setLoadingListener(presenter)
        // start runs last so that any data it loads lands in a list that already has its layout
        // manager, adapter and listener.
        presenter.start()
    }

    /**
     * Builds the bottom sheet only while the fragment has a context; the view is inflated without
     * a parent because the dialog becomes its container.
     */
    @SuppressLint("InflateParams")
    override fun processShare(data: CouponResp) {
        context?.let {
            val view = LayoutInflater.from(it).inflate(R.layout.item_share_dialog, null)
            val webchat = view.findViewById<LinearLayout>(R.id.ll_share_webchat)
            val moment = view.findViewById<LinearLayout>(R.id.ll_share_moment)
            val cancel = view.findViewById<Button>(R.id.btn_share_cancel)
            val dialog = BottomSheetDialog(it)
            dialog.setContentView(view)
            dialog.show()
            // The link's shareCode is the id of the user stored under user_info in Hawk, read at
            // tap time. The title and description come from the CouponResp passed in, and the
            // thumbnail is a bundled drawable converted to bytes.
            webchat.setOnClickListener {
                //初始化一个WXWebpageObject对象，填写分享的链接
                val webpage = WXWebpageObject()
                webpage.webpageUrl = "https://wx.share-host.example/getCoupon?shareCode=${(Hawk.get<UserInfo>("user_info")).id}" //设置链接
                //用WXWebpageObject对象初始化一个WXMediaMessage对象
                val msg = WXMediaMessage(webpage)
                msg.title = data.sharetitle //设置标题
                msg.description = data.subtitle //设置描述
                val thumb = BitmapFactory.decodeResource(resources, R.drawable.icon_yellow) //设置缩略图
                msg.thumbData = WXUtil.bmpToByteArray(thumb, true)
                //构造一个请求
                val req = SendMessageToWX.Req()
                req.transaction = buildTransaction("webpage") //transaction字段用来标识一个唯一的请求
                req.message = msg
                req.scene = SendMessageToWX.Req.WXSceneSession //表示发送给朋友
                // A WeChat API object is created on each tap with the app id from ConstantUtil,
                // and the sheet is dismissed right after the request is sent, whatever sendReq
                // returns.
                val api = WXAPIFactory.createWXAPI(context, ConstantUtil.APPID)
                api.sendReq(req) //调用api接口发送数据到微信
                dialog.dismiss()
            }
            // Builds the same request as the chat option, differing only in the scene, which posts
            // to the timeline instead of a single chat.
            moment.setOnClickListener {
                //初始化一个WXWebpageObject对象，填写分享的链接
                val webpage = WXWebpageObject()
                webpage.webpageUrl = "https://wx.share-host.example/getCoupon?shareCode=${(Hawk.get<UserInfo>("user_info")).id}" //设置链接
                //用WXWebpageObject对象初始化一个WXMediaMessage对象
                val msg = WXMediaMessage(webpage)
                msg.title = data.sharetitle //设置标题
                msg.description = data.subtitle //设置描述
                val thumb = BitmapFactory.decodeResource(resources, R.drawable.icon_yellow) //设置缩略图
                msg.thumbData = WXUtil.bmpToByteArray(thumb, true)
                //构造一个请求
                val req = SendMessageToWX.Req()
                req.transaction = buildTransaction("webpage") //transaction字段用来标识一个唯一的请求
                req.message = msg
                req.scene = SendMessageToWX.Req.WXSceneTimeline //表示发送给朋友圈
                val api = WXAPIFactory.createWXAPI(context, ConstantUtil.APPID)
                api.sendReq(req)
                dialog.dismiss()
            }
            cancel.setOnClickListener {
                dialog.dismiss()
            }
        }
    }

    /**
     * Appends the current time in milliseconds to the type, so buildTransaction("webpage") gives
     * "webpage" followed by digits, such as webpage123456; a null type yields the digits alone.
     */
    private fun buildTransaction(type: String?): String {
        return if (type == null) System.currentTimeMillis().toString() else "$type${System.currentTimeMillis()}"
    }
}
