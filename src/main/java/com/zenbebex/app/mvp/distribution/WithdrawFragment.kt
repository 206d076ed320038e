/*
 * Shows the withdrawal form and passes all its input handling to a WPresenter. That presenter must
 * be assigned before the view is created. onViewCreated fills in the balance and Alipay account
 * from the user_info stored in Hawk. It also attaches the presenter as click listener and the
 * presenter's moneyWatcher to the amount field. Navigation to the withdrawal record goes through
 * the hook set by the host. The real-name dialog launches identification with request code 1, and
 * an OK result refreshes the account text.
 */
package com.zenbebex.app.mvp.distribution

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.zenbebex.app.R
import com.zenbebex.app.http.bean.UserInfo
import com.zenbebex.app.mvp.CommonInterface
import com.zenbebex.app.mvp.realnameiden.IdentificationActivity
import com.orhanobut.hawk.Hawk
import java.text.DecimalFormat

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class WithdrawFragment : Fragment(), DistributionContract.WithdrawView {


    /**
     * The bundle travels as a single extra named "bundle", and request code 1 is always used,
     * which onActivityResult checks.
     */
    override fun startActivityForResult(cls: Class<*>, bundle: Bundle?) {
        val i = Intent(context,cls)
        i.putExtra("bundle",bundle)
        startActivityForResult(i, 1)
    }

    /**
     * onViewCreated reads this, so reaching it before assignment throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var presenter: DistributionContract.WPresenter
    override fun showMsg(msg: String) {
        super.showMsg(msg)
    }

    override fun finish() {
    }

    override fun startActivity(cls: Class<*>, bundle: Bundle?) {
    }

    /**
     * The two record navigations differ only in the tag passed to the host. With no hook set, both
     * do nothing.
     */
    override fun gotoWithdrawRecordNoStack() {
        hook?.switchFragment(DistributionActivity.RECORDNOSTACK,null)
    }
    override fun goBack() {
        activity?.onBackPressed()
    }

    override fun gotoWithdrawRecord() {
        hook?.switchFragment(DistributionActivity.RECORD,null)
    }

    /**
     * The enabled state and the background change together: blue when tappable, white when not.
     * Calling this after the view is destroyed throws because of view!!.
     */
    override fun changeBtnStatus(status: Boolean) {
        if (status) {
            view!!.findViewById<Button>(R.id.btn_withdraw_confirm).isEnabled = true

            view!!.findViewById<Button>(R.id.btn_withdraw_confirm).setBackgroundResource(R.drawable.btn_bg_blue_5)
        } else {
            view!!.findViewById<Button>(R.id.btn_withdraw_confirm).isEnabled = false

            view!!.findViewById<Button>(R.id.btn_withdraw_confirm).setBackgroundResource(R.drawable.btn_bg_white_5)
        }
    }

    var dialog : AlertDialog? = null
    var hook: CommonInterface.fragmentHookWithDataAndTag? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_withdraw, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.view!!.findViewById<ImageView>(R.id.iv_withdraw_back).setOnClickListener(presenter)
        this.view!!.findViewById<TextView>(R.id.tv_withdraw_record).setOnClickListener(presenter)
        // The balance always shows two decimals, for example 12.5 appears as 12.50.
        this.view!!.findViewById<TextView>(R.id.tv_withdraw_balance).text = DecimalFormat("0.00").format(Hawk.get<UserInfo>("user_info").balance)
        this.view!!.findViewById<EditText>(R.id.et_withdraw_money).addTextChangedListener(presenter.moneyWatcher)
      // Only a stored account replaces the text and clears its compound drawables. Otherwise the
      // layout's own text and icon stay.
      if (Hawk.get<UserInfo>("user_info")?.alipayaccount != null){
          this.view!!.findViewById<TextView>(R.id.tv_withdraw_alipay_account).text =  Hawk.get<UserInfo>("user_info").alipayaccount
          this.view!!.findViewById<TextView>(R.id.tv_withdraw_alipay_account).setCompoundDrawables(null,null,null,null)
      }
        this.view!!.findViewById<Button>(R.id.btn_withdraw_confirm).setOnClickListener(presenter)
        this.view!!.findViewById<ConstraintLayout>(R.id.ll_withdraw_way_detail).setOnClickListener(presenter)
    }

    /**
     * Tapping outside cannot cancel this dialog. The inflated layout goes into the window after
     * show, replacing the dialog's default content.
     */
    fun showAlert(){
        val builder = AlertDialog.Builder(context!!)
        val inflater = layoutInflater
        val view = inflater.inflate(R.layout.dialog_withdraw_realname, null)
        this.dialog = builder.create()
        this.dialog?.setCanceledOnTouchOutside(false)
        this.dialog?.show()
        view.findViewById<ImageView>(R.id.iv_withdraw_close).setOnClickListener({
            // finish is empty in this class, so the close button only dismisses the dialog.
            finish()
            this.dialog?.dismiss()
        })
        view.findViewById<Button>(R.id.btn_withdraw_identification).setOnClickListener({
            // The dialog stays open. The result returns through onActivityResult with request code
            // 1.
            startActivityForResult(IdentificationActivity::class.java,null)
        })

        var window = this.dialog?.window
        var params: WindowManager.LayoutParams? = null
        if (window != null) {
            params = window.attributes
        }
        // A color of 0 is fully transparent, so only the inflated layout's own background is
        // visible.
        window?.setBackgroundDrawable(ColorDrawable(0))
        // The size comes from the dp_230 and dp_400 dimension resources and is applied together
        // with the gravity through the attributes.
        params?.width = resources.getDimensionPixelSize(R.dimen.dp_230)
        params?.height = resources.getDimensionPixelSize(R.dimen.dp_400)
        window?.setGravity(Gravity.CENTER)
        window?.attributes = params
        window?.setContentView(view)
    }
    fun setFragmentHook(hook: CommonInterface.fragmentHookWithDataAndTag){
        // The host must call this before any record navigation, or those navigations do nothing.
        this.hook = hook
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Rereads the stored user info after the identification or Alipay screen returns OK.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK){
            // This reads user_info again, so the stored account must already be updated before OK
            // is returned. A null account leaves the text empty.
            view!!.findViewById<TextView>(R.id.tv_withdraw_alipay_account).text =  Hawk.get<UserInfo>("user_info").alipayaccount
            view!!.findViewById<TextView>(R.id.tv_withdraw_alipay_account).setCompoundDrawables(null,null,null,null)
        }
    }
}
