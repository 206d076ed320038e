/*
 * Runs the UI for changing a phone number in two dialog steps: first confirm the current number
 * with a code, then enter the new number and confirm it with its own code. The fragment does no
 * logic of its own; the presenter decides when each dialog opens, feeds countdowns and button
 * states back, and receives every click. processDialog(1) inflates the first dialog and binds its
 * widgets, and processDialog(2) dismisses that dialog and opens the second. The dialog widget
 * fields are only usable after their own step has been opened.
 */
package com.zenbebex.app.mvp.editUserInfo

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.zenbebex.app.R

class ModifyPhoneNumberFragment : Fragment(), Modify.View {

    /**
     * Must be assigned before onViewCreated, because start() and the click listeners use it. It
     * also serves as the OnClickListener for every button here, so it has to tell clicks apart by
     * view.
     */
    override lateinit var presenter: Modify.Presenter

    /**
     * Holds whichever dialog is on screen. Step 2 replaces it after dismissing step 1, and
     * modifyPhoneNumberSuccess dismisses it.
     */
    var dialog: Dialog? = null
    /**
     * These widgets live in the dialog layouts, not in the fragment view. They are assigned only
     * in processDialog, so the first three need step 1 opened and the rest need step 2, or a
     * lateinit access throws.
     */
    lateinit var btn_modify_verification_obtain: Button
    lateinit var btn_modify_verification_confirm: Button
    lateinit var et_modify_verification: EditText
    lateinit var et_modify_new_phone: EditText
    lateinit var et_modify_new_verification: EditText
    lateinit var btn_modify_new_verification_obtain: Button
    lateinit var btn_modify_new_verification_confirm: Button

    override fun showMsg(msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
    }

    override fun showPhoneNumber(phoneNumber: String) {
        view!!.findViewById<TextView>(R.id.tv_modify_number).text = phoneNumber
    }

    /**
     * Any positive value disables the button and shows the count, for example 60 gives "（60s）".
     * Zero or a negative value re-enables it with the idle label and the active background.
     */
    override fun showCountDownTimer(seconds: Int) {
        btn_modify_verification_obtain.run {
            if (seconds > 0) {
                isEnabled = false
                text = "（" + seconds + "s）"
                setBackgroundResource(R.drawable.login_obtain_verification_bg)
                setTextColor(Color.parseColor("#999999"))
            } else {
                isEnabled = true
                text = "获取验证码"
                setBackgroundResource(R.drawable.login_obtain_verification_bg_activit)
                setTextColor(Color.WHITE)
            }
        }
    }

    /**
     * Same as showCountDownTimer, but for the obtain button in the new-number dialog.
     */
    override fun showNewCountDownTimer(seconds: Int) {
        btn_modify_new_verification_obtain.run {
            if (seconds > 0) {
                isEnabled = false
                text = "（" + seconds + "s）"
                setBackgroundResource(R.drawable.login_obtain_verification_bg)
                setTextColor(Color.parseColor("#999999"))
            } else {
                isEnabled = true
                text = "获取验证码"
                setBackgroundResource(R.drawable.login_obtain_verification_bg_activit)
                setTextColor(Color.WHITE)
            }
        }
    }

    /**
     * Trims the typed code before an exact comparison, so " 1234 " matches "1234". A null code
     * never matches, because a String is never equal to null.
     */
    override fun compareCode(verificationCode: String?): Boolean {
        return et_modify_verification.text.toString().trim() == verificationCode
    }

    override fun backPress() {
        activity?.onBackPressed()
    }

    // 1: verify the current number, 2: enter and verify the new number
    override fun processDialog(dialogId: Int, phoneNumber: String?) {
        // Any id other than 1 or 2 does nothing.
        when (dialogId) {
            1 -> {
                val rootView = LayoutInflater.from(context).inflate(R.layout.view_modify_phone, null)
                // A null number is shown as an empty label.
                rootView.findViewById<TextView>(R.id.tv_modify_verification_phone).text =
                    phoneNumber.orEmpty()
                btn_modify_verification_obtain =
                    rootView.findViewById(R.id.btn_modify_verification_obtain)
                btn_modify_verification_obtain.setOnClickListener(presenter)
                btn_modify_verification_confirm =
                    rootView.findViewById(R.id.btn_modify_verification_confirm)
                btn_modify_verification_confirm.setOnClickListener(presenter)
                et_modify_verification = rootView.findViewById(R.id.et_modify_verification)

                dialog = AlertDialog.Builder(context)
                    .setView(rootView).create()
                dialog?.show()

            }
            2 -> {
                // Closes the step-1 dialog so only one is on screen. The dialog field is then
                // reassigned to the new one below.
                dialog?.dismiss()

                val rootView = LayoutInflater.from(context).inflate(R.layout.view_modify_new_phone, null)
                et_modify_new_phone = rootView.findViewById(R.id.et_modify_new_phone)
                // run with presenter as receiver lets the text watchers exposed by the presenter
                // be referenced without qualification.
                presenter.run {
                    et_modify_new_phone.addTextChangedListener(phoneTextWatcher)
                }

                et_modify_new_verification = rootView.findViewById(R.id.et_modify_new_verification)
                presenter.run {
                    et_modify_new_verification.addTextChangedListener(verificationTextWatcher)
                }

                btn_modify_new_verification_obtain =
                    rootView.findViewById(R.id.btn_modify_new_verification_obtain)
                btn_modify_new_verification_obtain.setOnClickListener(presenter)

                btn_modify_new_verification_confirm =
                    rootView.findViewById(R.id.btn_modify_new_verification_confirm)
                btn_modify_new_verification_confirm.setOnClickListener(presenter)

                dialog = AlertDialog.Builder(context)
                    .setView(rootView).create()

                dialog?.show()
            }
        }
    }

    override fun startActivity(cls: Class<*>, bundle: Bundle?) {
    }

    override fun startActivityForResult(cls: Class<*>, bundle: Bundle?) {

    }

    override fun finish() {
    }

    /**
     * Closes the current dialog and writes the new number into the fragment's own label; null
     * becomes an empty text.
     */
    override fun modifyPhoneNumberSuccess(phoneNumber: String?) {
        dialog?.dismiss()

        view!!.findViewById<TextView>(R.id.tv_modify_number).text = phoneNumber.orEmpty()
    }

    /**
     * Changes only colours and background. Enabling this button is left to showNewCountDownTimer.
     */
    override fun changeBtnObtainStatus(flag: Boolean) {
        if (flag) {
            btn_modify_new_verification_obtain.setBackgroundResource(R.drawable.login_obtain_verification_bg_activit)
            btn_modify_new_verification_obtain.setTextColor(Color.WHITE)
        } else {
            btn_modify_new_verification_obtain.setBackgroundResource(R.drawable.login_obtain_verification_bg)
            btn_modify_new_verification_obtain.setTextColor(Color.parseColor("#999999"))
        }
    }

    /**
     * Unlike changeBtnObtainStatus, this also toggles isEnabled, so the confirm button cannot be
     * pressed while flag is false.
     */
    override fun changeBtnLoginStatus(flag: Boolean) {
        if (flag) {
            btn_modify_new_verification_confirm.isEnabled = true
            btn_modify_new_verification_confirm.setBackgroundResource(R.drawable.login_login_activit)
        } else {
            btn_modify_new_verification_confirm.isEnabled = false
            btn_modify_new_verification_confirm.setBackgroundResource(R.drawable.login_login)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_modify_phone_number, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter starts before the back and confirm listeners are attached.
        presenter.start()

        this.view!!.findViewById<ImageView>(R.id.iv_modify_phone_back).run {
            setOnClickListener(presenter)
        }
        this.view!!.findViewById<Button>(R.id.btn_modify_phone_confirm).run {
            setOnClickListener(presenter)
        }
    }
}
