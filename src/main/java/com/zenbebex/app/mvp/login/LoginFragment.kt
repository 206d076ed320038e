/*
 * Shows the phone-and-code login screen and hands all input to a presenter that must be assigned
 * before the view is created. In onViewCreated it calls presenter.start, then attaches the
 * presenter's three text watchers and makes the presenter the click listener for the code, login
 * and back buttons. The view methods look widgets up by id on every call, so they only work while
 * the view exists. Both finish paths set a result with a boolean "login" extra on the host
 * activity before closing it.
 */
package com.zenbebex.app.mvp.login

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import com.zenbebex.app.R
import com.zenbebex.app.util.CommonUtil
import com.zenbebex.app.util.requireView

class LoginFragment : Fragment(),LoginContract.view {


    /**
     * Reveals the invite-code field and relabels the login button as "注册", so the same button now
     * serves registration; nothing in this fragment hides them again.
     */
    override fun showInviter() {
        val inviteEdit = requireView().findViewById<EditText>(R.id.et_register_invite)
        inviteEdit.visibility = View.VISIBLE
        val btnLogin =requireView().findViewById<Button>(R.id.btn_login_login)
        btnLogin.text ="注册"
    }

    /**
     * Hides the keyboard through the host activity, which is skipped when detached, and then moves
     * focus onto the verification field.
     */
    override fun hideInput() {
        //隐藏软键盘
        activity?.run {
            CommonUtil.hideInput(this@run)
        }
        //让edittext可获取焦点
        requireView().findViewById<EditText>(R.id.et_login_verification).isFocusable = true
        //让当前的edittext设置获取焦点的状态
        requireView().findViewById<EditText>(R.id.et_login_verification).isFocusableInTouchMode = true
        //让edittext 获取焦点
        requireView().findViewById<EditText>(R.id.et_login_verification).requestFocus()
    }

    /**
     * Read directly in onViewCreated and onStop, so it must be assigned before either runs, since
     * lateinit access before assignment throws.
     */
    override lateinit var presenter: LoginContract.presenter
    /**
     * Holds the inflated layout, though the other methods look views up through requireView
     * instead.
     */
    lateinit var rootView: View

    override fun startActivity(cls: Class<*>, bundle: Bundle?) {
    }

    override fun startActivityForResult(cls: Class<*>, bundle: Bundle?) {
    }

    override fun showMsg(msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
    }

    /**
     * Cancels the presenter's countdown on every stop; nothing here restarts it when the fragment
     * returns.
     */
    override fun onStop() {
        super.onStop()
        presenter.cancelCounter()
    }

    /**
     * Reports RESULT_CANCELED with login=false to the activity's caller, then finishes; both steps
     * are skipped when detached.
     */
    override fun finish() {
        activity?.run {
            setResult(Activity.RESULT_CANCELED, Intent().putExtra("login",false))
        }
        activity?.finish()
    }

    /**
     * Success counterpart: RESULT_OK with login=true, so the caller can tell a completed login
     * from a back-out.
     */
    override fun finishForResult() {
        activity?.run {
            setResult(Activity.RESULT_OK, Intent().putExtra("login",true))
        }
        activity?.finish()
    }

    /**
     * Enabled uses the active background with gray_33 text, and disabled uses the plain background
     * with white text. The text color is applied only while a context is attached, but the enabled
     * flag and background are always set.
     */
    override fun changeBtnLoginStatus(enable: Boolean) {
        if (enable) {
            requireView().findViewById<Button>(R.id.btn_login_login).run {
                isEnabled = true
                this.setBackgroundResource(R.drawable.login_login_activit2)
                this@LoginFragment.context?.let { ctx ->
                    this@LoginFragment.requireView().findViewById<Button>(R.id.btn_login_login).run{
                        setTextColor(ContextCompat.getColor(ctx, R.color.gray_33))
                    }
                }
            }

        } else {
            requireView().findViewById<Button>(R.id.btn_login_login).run {
                isEnabled = false
                this.setBackgroundResource(R.drawable.login_login)
                this@LoginFragment.context?.let { ctx ->
                    this@LoginFragment.requireView().findViewById<Button>(R.id.btn_login_login).run{
                        setTextColor(ContextCompat.getColor(ctx, R.color.white))
                    }

                }
            }
        }
    }

    /**
     * Any positive value disables the code button and shows the remaining time, so 45 gives
     * "45s后重新获取". Zero or a negative value re-enables it with the original label. Each branch also
     * restyles the button through changeEditTextStatus.
     */
    override fun showCountDownTimer(seconds: Int) {
        if (seconds > 0) {
            requireView().findViewById<Button>(R.id.btn_obtain_verification).isEnabled = false
            requireView().findViewById<Button>(R.id.btn_obtain_verification).text = "${seconds}s后重新获取"
            changeEditTextStatus(false)
        } else {
            requireView().findViewById<Button>(R.id.btn_obtain_verification).isEnabled = true
            requireView().findViewById<Button>(R.id.btn_obtain_verification).text = "获取验证码"
            changeEditTextStatus(true)
        }

    }

    /**
     * Restyles only the verification-code button: the active background with white text, or the
     * inactive background with #999999 text. Its enabled flag is left to the caller.
     */
    override fun changeEditTextStatus(enable: Boolean) {
        if (enable) {
            requireView().findViewById<Button>(R.id.btn_obtain_verification).run {
                setBackgroundResource(R.drawable.login_obtain_verification_bg_activit)
                setTextColor(Color.WHITE)
            }

        } else {
            requireView().findViewById<Button>(R.id.btn_obtain_verification).run {
                setBackgroundResource(R.drawable.login_obtain_verification_bg)
                setTextColor(Color.parseColor("#999999"))
            }
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_login, container, false)
        return rootView
    }

  override  fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before any watcher or click listener is attached, so text it sets on the fields
        // triggers no presenter callbacks.
        presenter.start()
        requireView().findViewById<EditText>(R.id.et_login_mobile).addTextChangedListener(presenter.phoneTextWatcher)
        requireView().findViewById<EditText>(R.id.et_login_verification).addTextChangedListener(presenter.verificationTextWatcher)
        requireView().findViewById<EditText>(R.id.et_register_invite).addTextChangedListener(presenter.inviteTextWatcher)
        // The presenter is the single listener for all three clickable views and must tell them
        // apart by view id.
        requireView().findViewById<Button>(R.id.btn_obtain_verification).setOnClickListener(presenter)
        requireView().findViewById<Button>(R.id.btn_login_login).setOnClickListener(presenter)
        requireView().findViewById<ImageView>(R.id.iv_login_back).setOnClickListener(presenter)
    }
}
