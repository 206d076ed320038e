/*
 * Renders the personal-center tab. It switches between a logged-in profile and a login
 * placeholder, hands most click handling to the presenter, and dials the hotline only after a
 * CALL_PHONE check. The presenter must be assigned before onViewCreated, which registers it as the
 * click listener, and before onResume, which calls its start. Screens are opened through mContext,
 * which is held only between onAttach and onDetach. When a screen launched for result with code 1
 * reports a successful login, start runs again.
 */
package com.zenbebex.app.mvp.home

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.bumptech.glide.Glide
import com.zenbebex.app.R
import com.zenbebex.app.http.bean.UserInfo
import com.zenbebex.app.util.ConstantUtil

import kotlinx.android.synthetic.main.fragment_mine.*

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.RuntimePermissions

import timber.log.Timber

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * The permission annotations below pair with the realCallWithPermissionCheck and two-argument
 * onRequestPermissionsResult extensions declared in this package.
 */
@RuntimePermissions
class MineFragment : Fragment(), HomeContract.MineView {

    /**
     * Must be set from outside before onViewCreated and onResume, because reading a lateinit
     * property before it is assigned throws.
     */
    override lateinit var presenter: HomeContract.MPresenter

    /**
     * Null outside attachment, and the Intents built in startActivity and startActivityForResult
     * use it as their context.
     */
    var mContext: Context? = null

    lateinit var rootView: View

    /**
     * Switches to the logged-in layout: the placeholder portrait and login button are hidden and
     * the edit button is shown. Nickname and phone are touched only when they are non-empty, so a
     * missing value leaves that field's earlier visibility as it was.
     */
    override fun showUserInfo(userInfo: UserInfo) {
        with(userInfo) {
            iv_mine_portrait_default.visibility = View.INVISIBLE
            btn_mine_login.visibility = View.INVISIBLE
            btn_mine_edit.visibility = View.VISIBLE
            if (!account.isNullOrEmpty()) {

                tv_mine_nickname.text = account
                tv_mine_nickname.visibility = View.VISIBLE
            }
            if (!phone.isNullOrEmpty()) {
                // Masks characters 3 to 6, so 12345678901 becomes 123****8901. replaceRange needs
                // at least 7 characters here.
                tv_mine_mobile.text = phone!!.replaceRange(3, 7, "****").toString()
                tv_mine_mobile.visibility = View.VISIBLE
            }
            // With no avatar URL the default drawable is shown. Otherwise Glide loads the URL into
            // the image, with the request tied to this fragment.
            if (headpho.isNullOrEmpty()) {
                iv_profile_image.visibility = View.VISIBLE
                iv_profile_image.setImageResource(R.drawable.mine_portrait_default)
            } else {
                Glide.with(this@MineFragment).load(headpho).into(iv_profile_image)
                iv_profile_image.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Reverses showUserInfo: it shows the placeholder and login button and hides the edit button
     * and every profile field.
     */
    override fun hideUserInfo() {
        iv_mine_portrait_default.visibility = View.VISIBLE
        btn_mine_login.visibility = View.VISIBLE
        btn_mine_edit.visibility = View.INVISIBLE
        tv_mine_nickname.visibility = View.INVISIBLE
        tv_mine_mobile.visibility = View.INVISIBLE
        iv_profile_image.visibility = View.INVISIBLE
        iv_profile_image.visibility = View.INVISIBLE
    }

    override fun showMsg(msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Timber.i("onCreateView")
        rootView = inflater.inflate(R.layout.fragment_mine, container, false)
        return rootView
    }

    /**
     * Runs after inflation, so the synthetic view properties resolve. Every entry except the
     * hotline row shares the presenter as its listener, and the presenter tells them apart by the
     * View it receives.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Timber.i("onViewCreated")
        super.onViewCreated(view, savedInstanceState)
        btn_mine_login.setOnClickListener(presenter) //登录
        btn_mine_edit.setOnClickListener(presenter) //用户信息编辑
        iv_mine_msg_box.setOnClickListener(presenter) // 信息盒
        ll_mine_favor.setOnClickListener(presenter) //收藏夹
        ll_mine_order_manage.setOnClickListener(presenter) // 我的订单
        ll_mine_merchant.setOnClickListener(presenter) // 商家中心
        ll_mine_system_setting.setOnClickListener(presenter) // 系统设置
        ll_mine_suggestion.setOnClickListener(presenter) // 投诉建议
        // The hotline row skips the presenter and goes through the permission check, which calls
        // realCall at once when CALL_PHONE is already granted.
        ll_mine_my_service.setOnClickListener {
            realCallWithPermissionCheck(ConstantUtil.HOTLINE)
        } // 拨打客服
        ll_mine_distribution.setOnClickListener(presenter) // 分销中心
        ll_mine_vip.setOnClickListener(presenter) // VIP优享
        tv_mine_wash_free.setOnClickListener(presenter) // 免费洗车
        tv_mine_evaluate.setOnClickListener(presenter) // 待评价
        tv_mine_violation.setOnClickListener(presenter) // 违章代办
    }

    override fun startActivity(cls: Class<*>, bundle: Bundle?) {
        startActivity(Intent(mContext, cls))
    }

    /**
     * Request code 1 is the value that onActivityResult matches below.
     */
    override fun startActivityForResult(cls: Class<*>, bundle: Bundle?) {
        startActivityForResult(Intent(mContext, cls), 1)
    }


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Timber.i("onHiddenChanged Mine $hidden")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK with a true login extra calls presenter.start again. RESULT_CANCELED
        // shows a login-failed toast, and any other code is ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (data?.getBooleanExtra("login", false)!!) {
                presenter.start()
            }
        } else if (requestCode == 1 && resultCode == Activity.RESULT_CANCELED) {
            showMsg("登录失败")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Timber.i("onCreate")
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        Timber.i("onPause")
        super.onPause()
    }

    override fun onResume() {
        Timber.i("onResume")
        // Calls presenter.start on every resume, before super, including when the fragment comes
        // back from a launched screen.
        presenter.start()
        super.onResume()
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Kept so screens can be started from the fragment's own methods, and cleared in onDetach.
        mContext = context
    }

    override fun onDetach() {
        super.onDetach()
        mContext = null
    }

    /**
     * Reached either straight from the permission check or later through the pending request's
     * grant. It opens the dialer with the number prefilled through a tel: URI.
     */
    @NeedsPermission(Manifest.permission.CALL_PHONE)
    fun realCall(number: String) {
        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))
    }

    /**
     * Called by the permission check when a rationale should be shown, and it receives the pending
     * request stored there.
     */
    @OnShowRationale(Manifest.permission.CALL_PHONE)
    fun showRationaleForPermission(request: PermissionRequest) {
        showRationaleDialog("联系客服需要获取拨号权限", request)
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * The dialog cannot be dismissed, so the user must choose. Allow calls proceed, which asks the
     * system for the permission, and deny calls cancel, which does nothing. With no context no
     * dialog appears and the request stays pending.
     */
    private fun showRationaleDialog(message: String, request: PermissionRequest) {
        context?.let {
            AlertDialog.Builder(it)
                .setPositiveButton("允许") { _, _ -> request.proceed() }
                .setNegativeButton("拒绝") { _, _ -> request.cancel() }
                .setCancelable(false)
                .setMessage(message)
                .show()
        }
    }

    override fun finish() {
    }
}
