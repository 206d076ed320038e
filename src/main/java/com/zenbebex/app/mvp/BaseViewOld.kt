/*
 * Like BaseView, a view holds its presenter and shows long toasts, but it must also implement
 * activity navigation and finishing itself.
 */
package com.zenbebex.app.mvp

import android.os.Bundle
import android.widget.Toast

import com.zenbebex.app.util.MyApplication

interface BaseViewOld<T> {

    var presenter: T

    fun showMsg(msg: String) {

        Toast.makeText(MyApplication.instance, msg, Toast.LENGTH_LONG).show()
    }

    fun startActivity(cls: Class<*>, bundle: Bundle?)

    fun startActivityForResult(cls: Class<*>, bundle: Bundle?)
    fun finish();

}
