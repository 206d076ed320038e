/*
 * Hosts one WebViewFragment built from the intent's "bundle" extra and attaches a WebViewPresenter
 * to it. The back key is handed to the fragment so that it can step back through page history.
 */
package com.zenbebex.app.mvp.webview

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.KeyEvent
import android.webkit.WebView

import com.zenbebex.app.R
import com.zenbebex.app.util.CommonUtil
import com.zenbebex.app.util.showFragment
import com.zenbebex.app.util.restoredFragment

class WebViewActivity : AppCompatActivity() {

    private lateinit var fragment: WebViewFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        // Remote debugging of page content follows the app's debuggable flag.
        WebView.setWebContentsDebuggingEnabled(CommonUtil.isDebuggable(this))
        intent.getBundleExtra("bundle")?.let {
            // After a recreate the restored fragment is reused, with a new presenter.
            fragment = restoredFragment<WebViewFragment>() ?: WebViewFragment.newInstance(it, "")
            WebViewPresenter(fragment)
        }
        showFragment(R.id.fl_web_view_container, fragment)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Every key goes to the fragment first, but its answer is used only for the back key;
        // other keys get the activity's default handling.
        val result = fragment.onKeyDown(keyCode, event)
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            result
        } else super.onKeyDown(keyCode, event)
    }
}
