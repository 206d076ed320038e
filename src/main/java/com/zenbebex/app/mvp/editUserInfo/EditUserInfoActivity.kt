/*
 * Hosts the user-info editing screen in one container, fl_edit_container. onCreate shows an
 * EditUserInfoFragment, reusing a restored one if present, pairs it with a presenter built from
 * it, and registers this activity as its hook. When the fragment calls switchFragment, a
 * ModifyPhoneNumberFragment with its own presenter takes the same container through showFragment2.
 */
package com.zenbebex.app.mvp.editUserInfo

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity

import com.zenbebex.app.R
import com.zenbebex.app.mvp.CommonInterface
import com.zenbebex.app.util.showFragment
import com.zenbebex.app.util.showFragment2
import com.zenbebex.app.util.restoredFragment

import timber.log.Timber

class EditUserInfoActivity: AppCompatActivity(), CommonInterface.fragmentHook {

    override fun switchFragment() {
        val modifyPhoneNumberFragment = ModifyPhoneNumberFragment()
        // The presenter is built before showFragment2 runs, and no reference to it is kept here.
        ModifyPhoneNumberPresenter(modifyPhoneNumberFragment)
        showFragment2(this, R.id.fl_edit_container, modifyPhoneNumberFragment)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_user_info)
        // After a recreate the restored fragments are reused; each gets a new presenter.
        val editUserInfoFragment = restoredFragment<EditUserInfoFragment>() ?: EditUserInfoFragment()
        restoredFragment<ModifyPhoneNumberFragment>()?.let { ModifyPhoneNumberPresenter(it) }
        // This is set on every create, so a restored fragment calls back into the current activity
        // instance.
        editUserInfoFragment.hook = this
        EditUserInfoPresenter(editUserInfoFragment)
        showFragment(this, R.id.fl_edit_container, editUserInfoFragment)
    }

    override fun onBackPressed() {
        Timber.i("onBackPressed")
        super.onBackPressed()
    }

}
