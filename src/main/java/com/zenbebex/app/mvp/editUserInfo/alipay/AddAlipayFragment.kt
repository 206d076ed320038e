/*
 * Renders the Alipay form and gives the presenter the current field text. When the user info
 * stored in Hawk has both an account and a real name, the form opens read-only. The first button
 * click then switches it into change mode. After that, clicks go to the presenter. Otherwise, the
 * button goes straight to the presenter.
 */
package com.zenbebex.app.mvp.editUserInfo.alipay

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zenbebex.app.R
import com.zenbebex.app.http.bean.UserInfo
import com.zenbebex.app.mvp.BaseFragment
import com.orhanobut.hawk.Hawk
import kotlinx.android.synthetic.main.fragment_add_alipay.view.*

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
class AddAlipayFragment : BaseFragment(), AddAlipayContract.View {



    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.head_add_alipay
            .setTitle("添加支付宝").setBackListener(object : android.view.View.OnClickListener {
                override fun onClick(view: android.view.View) {
                    finish()
                }
            })
        view.btn_add_alipay.setOnClickListener(presenter)

        val info = Hawk.get<UserInfo>("user_info")
        // If an account is stored with a blank real name, the code falls through to the empty add
        // form, the same as when no info is stored.
        if(info != null && !info.alipayaccount.isNullOrBlank()){
            if (!info.realName.isNullOrBlank()){
                view.head_add_alipay.setTitle("我的支付宝")
                view.et_add_alipay_account.setText(info.alipayaccount)
                view.et_add_alipay_realname.setText(info.realName)
                view.et_add_alipay_account.isEnabled = false
                view.et_add_alipay_realname.isEnabled = false
                view.btn_add_alipay.text = "更改支付宝账号"
                // This listener handles a single click and then puts the presenter back as the
                // listener, so the next click submits the edited fields for validation.
                view.btn_add_alipay.setOnClickListener(object : android.view.View.OnClickListener{
                    override fun onClick(v: android.view.View) {
                        view.head_add_alipay.setTitle("更改支付宝账号")
                        view.btn_add_alipay.text = "确认更改"
                        view.et_add_alipay_account.setText(null)
                        view.et_add_alipay_account.isEnabled = true
                        // The real name field stays disabled and carries the marker suffix;
                        // getRealname strips it, so the presenter receives the bare name.
                        view.et_add_alipay_realname.setText("${info.realName}（不可更改）")
                        view.btn_add_alipay.setOnClickListener(presenter)
                    }
                })
            }
        }

    }

    override lateinit var presenter: AddAlipayContract.Presenter
    /**
     * Reads the live field text on every call, so the fragment's view must exist when it is
     * called.
     */
    override fun getAccount(): String = view!!.et_add_alipay_account.text.toString()

    // Drops the read-only marker shown while the account is being changed
    override fun getRealname(): String = view!!.et_add_alipay_realname.text.toString()
        .substringBefore("（不可更改）")

    /**
     * Marks the host activity's result as OK, so its caller can tell an account was saved, then
     * closes it; nothing happens if the fragment is detached.
     */
    override fun setResult(){
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    override fun showMsg(msg: String) {
        super<AddAlipayContract.View>.showMsg(msg)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): android.view.View? = inflater.inflate(R.layout.fragment_add_alipay, container, false)
}
