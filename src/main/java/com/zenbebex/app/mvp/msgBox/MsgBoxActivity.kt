/*
 * Shows the message box screen by pairing a fragment with a fresh presenter inside the container.
 */
package com.zenbebex.app.mvp.msgBox

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.zenbebex.app.R
import com.zenbebex.app.util.showFragment
import com.zenbebex.app.util.restoredFragment

class MsgBoxActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_msg_box)

        // After a recreate the restored fragment is reused, with a new presenter.
        val fragment = restoredFragment<MsgBoxFragment>() ?: MsgBoxFragment()
        // The constructor assigns itself as the fragment's presenter, so it must run before the
        // fragment's view is created.
        MsgBoxPresenter(fragment)
        showFragment(R.id.fl_msg_box_container, fragment)
    }
}
