/*
 * Displays and edits the signed-in user's profile (phone, nickname, avatar, birthday, sex and
 * real-name status) as the View side of EditUserInfoContract. Taps on the profile rows, and on the
 * controls inside the dialogs this fragment builds, go to the presenter as its click listener. The
 * presenter decides what to do and calls back into methods such as showUserInfo, showSexSelecter,
 * showCalendar, showSexCheck or showAvatar. The presenter must be assigned before onViewCreated,
 * which starts it. Avatar changes pass through a camera permission check, then an image picker
 * whose result returns in onActivityResult and is handed to presenter.updateImage.
 */
package com.zenbebex.app.mvp.editUserInfo

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Intent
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

import com.bumptech.glide.Glide
import com.zenbebex.app.R
import com.zenbebex.app.http.bean.UploadFileBean
import com.zenbebex.app.http.bean.UserInfo
import com.zenbebex.app.mvp.CommonInterface
import com.zenbebex.app.util.cache.CacheManager
import com.imnjh.imagepicker.SImagePicker

import java.util.Calendar

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.RuntimePermissions

import timber.log.Timber

@RuntimePermissions
class EditUserInfoFragment : Fragment(), EditUserInfoContract.View {

    /**
     * Read by onViewCreated, the dialogs and the date picker, so accessing it before assignment
     * throws UninitializedPropertyAccessException.
     */
    override lateinit var presenter: EditUserInfoContract.Presenter
    /**
     * When unset, switchModifyPhoneNumber does nothing.
     */
    var hook: CommonInterface.fragmentHook? = null
    /**
     * Passed to the picker and matched again in onActivityResult, so both must use this same
     * value.
     */
    val REQUEST_CODE_AVATAR = 100
    val REQUEST_CODE_IMAGE = 101
    /**
     * Name of the cropped avatar file inside the inner image cache.
     */
    val AVATAR_FILE_NAME = "avatar.png"

    /**
     * The bundle travels under the extra key "bundle", so the target activity must read it from
     * that key and not from the top-level extras.
     */
    override fun startActivity(cls: Class<*>, bundle: Bundle?) {
        val intent = Intent(context, cls)
        intent.putExtra("bundle", bundle)
        startActivity(intent)
    }

    override fun startActivityForResult(cls: Class<*>, bundle: Bundle?) {

    }

    /**
     * Opens on today's date; Calendar.MONTH is zero-based, which is what DatePickerDialog expects.
     * The presenter is the date-set listener, so the picked date goes straight to it.
     */
    override fun showCalendar() {
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val monthOfYear = calendar.get(Calendar.MONTH)
        val dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
        val mDialog = DatePickerDialog(
                context,
                DatePickerDialog.THEME_HOLO_LIGHT,
                presenter,
                year, monthOfYear, dayOfMonth
        )

        mDialog.show()
    }


    /**
     * dialog is assigned only in showSexSelecter; calling this before that throws.
     */
    override fun dismissSexSelecter() {
        dialog.dismiss()
    }

    /**
     * 1 marks male and 2 marks female, the same codes showUserInfo labels; any other value leaves
     * both marks as they are. Acts on the views of the most recently opened sex dialog.
     */
    override fun showSexCheck(option: Int) {
        when (option) {
            1 -> {
                iv_modify_female_check.visibility = View.INVISIBLE
                iv_modify_male_check.visibility = View.VISIBLE
            }
            2 -> {
                iv_modify_female_check.visibility = View.VISIBLE
                iv_modify_male_check.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Hold the views of the latest sex dialog so later presenter callbacks can update or close it;
     * each showSexSelecter call replaces them.
     */
    lateinit var dialog: AlertDialog
    lateinit var iv_modify_male_check: ImageView
    lateinit var iv_modify_female_check: ImageView
    lateinit var btn_modify_sex_confirm: Button
    lateinit var view_modify_sex_male: View
    lateinit var view_modify_sex_female: View

    override fun showSexSelecter(sex: Int) {
        val view = LayoutInflater.from(context).inflate(R.layout.view_modify_sex, null)
        view_modify_sex_male = view.findViewById(R.id.view_modify_sex_male)
        view_modify_sex_female = view.findViewById(R.id.view_modify_sex_female)
        iv_modify_male_check = view.findViewById(R.id.iv_modify_male_check)
        iv_modify_female_check = view.findViewById(R.id.iv_modify_female_check)
        btn_modify_sex_confirm = view.findViewById(R.id.btn_modify_sex_confirm)
        // The presenter receives every click in the dialog.
        view_modify_sex_male.setOnClickListener(presenter)
        view_modify_sex_female.setOnClickListener(presenter)
        iv_modify_male_check.setOnClickListener(presenter)
        iv_modify_female_check.setOnClickListener(presenter)
        btn_modify_sex_confirm.setOnClickListener(presenter)
        when (sex) {
            1 -> {
                iv_modify_male_check.visibility = View.VISIBLE
                iv_modify_female_check.visibility = View.INVISIBLE
            }
            2 -> {
                iv_modify_male_check.visibility = View.INVISIBLE
                iv_modify_female_check.visibility = View.VISIBLE
            }
            // 0 clears both marks; values other than 0, 1 and 2 leave the layout's own visibility.
            0 -> {
                iv_modify_male_check.visibility = View.INVISIBLE
                iv_modify_female_check.visibility = View.INVISIBLE

            }
        }

        dialog = AlertDialog.Builder(context)
                .setView(view)
                .create()
        dialog.show()
    }


    override fun switchModifyPhoneNumber() {
        hook?.switchFragment()
    }

    override fun finish() {
        this.activity?.finish()
    }

    /**
     * The local builder named dialog shadows the dialog field, so dismissSexSelecter never closes
     * this one. Cancel does nothing; confirm sends the typed text, even if empty, to the
     * presenter.
     */
    override fun editNickName(nickName: String) {
        val view = LayoutInflater.from(context).inflate(R.layout.view_modify_nickname, null)
        val tv = view?.findViewById(R.id.tv_modify_nick_name) as TextView
        tv.text = nickName
        val et = view.findViewById(R.id.et_modify_nick_name) as EditText
        val dialog = AlertDialog.Builder(context)
        dialog.setView(view)
                .setNegativeButton("取消", null)
        dialog.setPositiveButton("确定") { dialog, which ->
            presenter.updateNickName(et.text.toString())
        }

        dialog.show()
    }

    /**
     * Uses view!!, so it may only be called while the fragment's view exists. A null or empty
     * field leaves whatever that row already shows.
     */
    override fun showUserInfo(userInfo: UserInfo) {
        if (!userInfo.phone.isNullOrEmpty()) {
            view!!.findViewById<TextView>(R.id.tv_edit_phone).text = userInfo.phone
        }
        if (!userInfo.account.isNullOrEmpty()) {
            view!!.findViewById<TextView>(R.id.tv_edit_nickname).text = userInfo.account
        }
        if (!userInfo.headpho.isNullOrEmpty()) {
            Glide.with(this).load(userInfo.headpho).into(view!!.findViewById<ImageView>(R.id.iv_edit_portrait))
        }
        if (!userInfo.birthDay.isNullOrEmpty()) {
            view!!.findViewById<TextView>(R.id.tv_edit_birthday).text = userInfo.birthDay
        }
        when (userInfo.sex) {
            1 -> view!!.findViewById<TextView>(R.id.tv_edit_sex).text = "男"
            2 -> view!!.findViewById<TextView>(R.id.tv_edit_sex).text = "女"
            0 -> view!!.findViewById<TextView>(R.id.tv_edit_sex).text = "未知"
        }
        // The real-name row is made clickable only while idNo is blank; once set, it is labelled
        // verified and no listener is attached here.
        if (userInfo.idNo.isNullOrBlank()) {
            view!!.findViewById<ImageView>(R.id.iv_edit_realname_more).setOnClickListener(presenter)
        } else {
            view!!.findViewById<TextView>(R.id.tv_edit_realname).text = "已认证"
        }
    }

    /**
     * Shows the uploaded image by its returned url in the portrait slot.
     */
    override fun showAvatar(data: UploadFileBean.RowsBean) {

        Glide.with(this).load(data.url).into(view!!.findViewById<ImageView>(R.id.iv_edit_portrait))
    }

    /**
     * Call this through pickImageWithPermissionCheck, which runs it only once the camera
     * permission is granted.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    override fun pickImage() {
        // The cropped image is written to the cache path for AVATAR_FILE_NAME and the result comes
        // back with REQUEST_CODE_AVATAR.
        SImagePicker.from(this)
                .pickMode(2)
                .showCamera(true)
                .cropFilePath(CacheManager.getInstance().imageInnerCache.getAbsolutePath(AVATAR_FILE_NAME))
                .forResult(REQUEST_CODE_AVATAR)
    }

    override fun requestPickImage() {
        pickImageWithPermissionCheck()
    }

    /**
     * Forwards results to the dispatcher extension, which picks once the permission is granted.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // This is the generated extension overload, not a recursive call to this method.
        onRequestPermissionsResult(requestCode, grantResults)
    }


    override fun showMsg(msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        Timber.i("onCreateView")
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_edit_user_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.i("onViewCreated")
        // Runs after the view exists, so the presenter may call showUserInfo right away.
        presenter.start()
        view.findViewById<ImageView>(R.id.iv_edit_portrait).setOnClickListener(presenter)
        view.findViewById<ImageView>(R.id.iv_edit_portrait_more).setOnClickListener(presenter)
        view.findViewById<TextView>(R.id.tv_edit_nickname).setOnClickListener(presenter)
        view.findViewById<ImageView>(R.id.iv_edit_nickname_more).setOnClickListener(presenter)
        view.findViewById<ImageView>(R.id.iv_edit_back).setOnClickListener(presenter)
        view.findViewById<TextView>(R.id.tv_edit_phone).setOnClickListener(presenter)
        view.findViewById<ImageView>(R.id.iv_edit_phone_more).setOnClickListener(presenter)
        view.findViewById<TextView>(R.id.tv_edit_sex).setOnClickListener(presenter)
        view.findViewById<ImageView>(R.id.iv_edit_sex_more).setOnClickListener(presenter)
        view.findViewById<TextView>(R.id.tv_edit_birthday).setOnClickListener(presenter)
        view.findViewById<ImageView>(R.id.iv_edit_birthday_more).setOnClickListener(presenter)

    }

    /**
     * A fragment shown again after being hidden does not get onViewCreated again, so data is
     * reloaded here instead.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        Timber.i("onHiddenChanged" + hidden)
        super.onHiddenChanged(hidden)
        if (!hidden) {
            presenter.start()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled results and other request codes are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_AVATAR) {
            // The picker returns selected paths under this key; the !! below throws if data or the
            // extra is missing.
            val selecter = data?.getStringArrayListExtra("EXTRA_RESULT_SELECTION")
            presenter.updateImage(selecter!!)
        }

    }


}
