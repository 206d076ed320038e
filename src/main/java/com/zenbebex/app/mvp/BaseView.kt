/*
 * Lets a view hold its presenter and show long toasts through the application instance.
 */
package com.zenbebex.app.mvp

import android.widget.Toast

import com.zenbebex.app.util.MyApplication

interface BaseView<T> {

    var presenter: T

    fun showMsg(msg: String) {

        Toast.makeText(MyApplication.instance, msg, Toast.LENGTH_LONG).show()
    }

}
