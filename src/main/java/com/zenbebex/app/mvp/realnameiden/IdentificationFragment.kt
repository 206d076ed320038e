/*
 * Shows the real-name form, wiring its image views, confirm button and text fields to the
 * presenter once the view is created. Tapping an ID image leads the presenter to call showImgPick
 * with a request code. The picker's result comes back in onActivityResult, which passes the paths
 * to presenter.updateImage. The presenter then calls showImg with the uploaded file's URL, and
 * Glide loads it into the view chosen by that same code. setResult marks the host activity's
 * result as OK with no data.
 */
package com.zenbebex.app.mvp.realnameiden

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.zenbebex.app.R
import com.zenbebex.app.customerView.HeaderView
import com.zenbebex.app.http.bean.UploadFileBean
import com.zenbebex.app.mvp.BaseFragment
import com.zenbebex.app.util.requireView
import com.imnjh.imagepicker.SImagePicker

/**
 * File-private constants.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class IdentificationFragment : BaseFragment(), IdentificationContract.View {

    override lateinit var presenter: IdentificationContract.Presenter
    override fun showMsg(msg: String) {
        super.showMsg(msg)
    }

    /**
     * Only the result code is set; no intent is attached, so the caller learns of success but gets
     * no data.
     */
    override fun setResult() {
        activity?.setResult(Activity.RESULT_OK,null)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_identification, container, false)
    }

    /**
     * Opens the picker with the camera option and a three-column grid; the code given here comes
     * back as requestCode in onActivityResult.
     */
    override fun showImgPick(code: Int) {
        SImagePicker.from(this)
            .showCamera(true)
            .rowCount(3)
            .pickMode(1)
            .forResult(code)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<HeaderView>(R.id.header_realname).setTitle("实名认证").setBackListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        // Both ID image views share the presenter as listener, so the presenter must tell them
        // apart by view.
        requireView().findViewById<ImageView>(R.id.iv_idcard_front).setOnClickListener(presenter)
        requireView().findViewById<ImageView>(R.id.iv_idcard_back).setOnClickListener(presenter)
        requireView().findViewById<Button>(R.id.btn_realname_confirm)
            .setOnClickListener(presenter)
        requireView().findViewById<EditText>(R.id.et_realname_username)
            .addTextChangedListener(presenter.usernameWatcher)
        requireView().findViewById<EditText>(R.id.et_realname_idCard)
            .addTextChangedListener(presenter.idCardWatcher)
    }

    /**
     * The request code picks the image view: REQUEST_CODE_FRONT for the front, REQUEST_CODE_BACK
     * for the back, and any other code is ignored.
     */
    override fun showImg(
        data: UploadFileBean.RowsBean,
        code: Int
    ) {
        when (code) {
            REQUEST_CODE_FRONT -> Glide.with(this).load(data.url)
                .into(requireView().findViewById<ImageView>(R.id.iv_idcard_front))
            REQUEST_CODE_BACK -> Glide.with(this).load(data.url)
                .into(requireView().findViewById<ImageView>(R.id.iv_idcard_back))
        }
    }

    /**
     * Only OK results for the two ID request codes are handled. A result with no
     * "EXTRA_RESULT_SELECTION" list throws NullPointerException instead of being skipped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && (requestCode == REQUEST_CODE_FRONT || requestCode == REQUEST_CODE_BACK)) {
            val pathList = data?.getStringArrayListExtra("EXTRA_RESULT_SELECTION")
            if (pathList == null)
                throw NullPointerException()
            presenter.updateImage(pathList, requestCode)
        }

    }

    companion object {
        /**
         * These request codes also mark the image slot through updateImage and showImg, so 100
         * means the front and 101 the back.
         */
        const val REQUEST_CODE_FRONT = 100
        const val REQUEST_CODE_BACK = 101
    }


}
