package com.zenbebex.app.mvp.login

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.zenbebex.app.R
import com.zenbebex.app.util.showFragment

/**
 * LoginFragment sets the result: RESULT_OK with "login" = true, or RESULT_CANCELED with false.
 */
class LoginActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        val fragment = LoginFragment()
        // The presenter's init sets fragment.presenter, which onViewCreated reads.
        LoginPresenter(fragment)
        showFragment(R.id.fl_login_container, fragment)
    }
}
