package com.zenbebex.app.mvp.violation

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.zenbebex.app.R
import com.zenbebex.app.http.bean.ViolationBean
import com.zenbebex.app.util.showFragment
import com.zenbebex.app.util.showFragment2
import com.zenbebex.app.util.restoredFragment

class ViolationActivity : AppCompatActivity(),ViolationFragment.FragmentHook {

    /**
     * Each call builds a new presenter, and its init replaces fragmentDetail.presenter. The
     * arguments must be set before showing, because the fragment reads them in onViewCreated.
     */
    override fun gotoDetailView(data: ViolationBean, title: String) {
        ViolationDetailPresenter(fragmentDetail)
        fragmentDetail.arguments = Bundle().apply {
            putSerializable("data",data)
            putString("title",title)
        }
        showFragment2(this,R.id.fl_violation_container,fragmentDetail)
    }

    /**
     * Both fragments are built once per activity instance, or taken as restored with it (rotation,
     * process restore). The hook is set before any presenter exists.
     */
    val fragment by lazy {
            (restoredFragment<ViolationFragment>() ?: ViolationFragment()).apply {
                setHook(this@ViolationActivity)
            }
    }
    val fragmentDetail by lazy { restoredFragment<ViolationDetailFragment>() ?: ViolationDetailFragment() }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_violation)
        ViolationPresenter(fragment)
        // A restored detail keeps its arguments; it gets its presenter again.
        if (fragmentDetail.isAdded) ViolationDetailPresenter(fragmentDetail)
        showFragment(this,R.id.fl_violation_container,fragment)
    }
}
