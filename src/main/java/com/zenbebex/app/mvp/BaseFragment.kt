/*
 * Gives fragments helpers that open another activity with an optional Bundle under the "bundle"
 * extra, and that close the hosting activity.
 */
package com.zenbebex.app.mvp

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment

open class BaseFragment : Fragment() {

    fun startActivity(cls: Class<*>, bundle: Bundle?) {

        val intent = Intent(context, cls)
        intent.putExtra("bundle", bundle)
        startActivity(intent)

    }

    fun startActivityForResult(cls: Class<*>, bundle: Bundle?, requestCode: Int) {

        val intent = Intent(context, cls)
        intent.putExtra("bundle", bundle)
        startActivityForResult(intent, requestCode)

    }


    fun finish() {
        // Does nothing while the fragment is detached, since activity is then null.
        activity?.finish()
    }


}
