/*
 * Hosts the distribution screens in one container. onCreate shows a landing fragment, and
 * fragments call back through switchFragment with an integer tag to swap in one of the detail
 * screens held as fields. Each detail fragment is created with the activity and handed to its
 * presenter right away, so each pair lives as long as the activity instance. After a restore,
 * onCreate builds presenters again for the fragments the fragment manager brings back. It also
 * sets the activity as hook again on the landing and withdraw screens, because hooks and
 * presenters are plain fields that are not saved.
 */
package com.zenbebex.app.mvp.distribution

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.zenbebex.app.R
import com.zenbebex.app.mvp.CommonInterface
import com.zenbebex.app.util.showFragment
import com.zenbebex.app.util.showFragment2
import com.zenbebex.app.util.restoredFragment

class DistributionActivity : AppCompatActivity(), CommonInterface.fragmentHookWithDataAndTag {

    val incomeFragment : IncomeFragment = IncomeFragment()
    val incomePresenter : IncomePresenter = IncomePresenter(incomeFragment)
    val expendFragment : ExpendFragment = ExpendFragment()
    val expendPresenter : ExpendPresenter = ExpendPresenter(expendFragment)
    val teamFragment : TeamFragment = TeamFragment()
    val teamPresenter : TeamPresenter = TeamPresenter(teamFragment)
    /**
     * Among these fields, only the withdraw screen gets the activity as its hook, so it is the one
     * detail screen that can ask for another screen.
     */
    val withdrawFragment : WithdrawFragment = WithdrawFragment().apply {
        setFragmentHook(this@DistributionActivity)
    }
    val withdrawPresenter : WithdrawPresenter = WithdrawPresenter(withdrawFragment)
    val couponFragment : CouponFragment = CouponFragment()
    val couponPresenter : CouponPresenter = CouponPresenter(couponFragment)
    val shareFragment : ShareFragment = ShareFragment()
    val sharePresenter : SharePresenter = SharePresenter(shareFragment)
    val withdrawRecordFragment : WithdrawRecordFragment = WithdrawRecordFragment()
    val withdrawRecordPresenter : WithdrawRecordPresenter = WithdrawRecordPresenter(withdrawRecordFragment)

    /**
     * Tags map to the companion constants, and a tag with no branch, HOME included, does nothing.
     * Every branch shows the field instance that was created with this activity.
     */
    override fun switchFragment(fragmentTag: Int, bundle: Bundle?) {
        when(fragmentTag) {
            INCOME -> showFragment2(this, R.id.fl_dist_container, incomeFragment)
            EXPEND -> showFragment2(this, R.id.fl_dist_container, expendFragment)
            TEAM -> showFragment2(this, R.id.fl_dist_container, teamFragment)
            WITHDRAW -> showFragment2(this, R.id.fl_dist_container, withdrawFragment)
            COUPON -> showFragment2(this, R.id.fl_dist_container, couponFragment)
            SHARE -> showFragment2(this, R.id.fl_dist_container, shareFragment)
            RECORD -> showFragment2(this, R.id.fl_dist_container, withdrawRecordFragment)
            RECORDNOSTACK -> {
                // The top back-stack entry is popped before the record screen is shown.
                // popBackStack is queued rather than run at once, and the show call comes after
                // it.
                supportFragmentManager.popBackStack()
                showFragment2(this, R.id.fl_dist_container, withdrawRecordFragment)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_distribution)
        // A restored landing fragment (rotation, process restore) is reused and set up again.
        val distributionFragment = (restoredFragment<DistributionFragment>() ?: DistributionFragment()).apply {
            setFragmentHook(this@DistributionActivity)
        }
        // The presenter registers itself on the fragment
        DistributionPresenter(distributionFragment)
        // Restored screens are the ones switchFragment shows (by tag); they get presenters again.
        supportFragmentManager.fragments.forEach {
            when (it) {
                is IncomeFragment -> IncomePresenter(it)
                is ExpendFragment -> ExpendPresenter(it)
                is TeamFragment -> TeamPresenter(it)
                is WithdrawFragment -> WithdrawPresenter(it.apply { setFragmentHook(this@DistributionActivity) })
                is CouponFragment -> CouponPresenter(it)
                is ShareFragment -> SharePresenter(it)
                is WithdrawRecordFragment -> WithdrawRecordPresenter(it)
            }
        }
        // The landing screen goes in through showFragment, while switchFragment uses showFragment2
        // for all the other screens.
        showFragment(this, R.id.fl_dist_container, distributionFragment)
    }

    /**
     * Only defers to the default behaviour, which pops a fragment back-stack entry if there is one
     * and otherwise finishes the activity.
     */
    override fun onBackPressed() {

        super.onBackPressed()
    }

    /**
     * Screen tags passed to switchFragment. The values must stay distinct, because its when
     * matches on them.
     */
    companion object {
        const val HOME = 0
        const val INCOME = 1
        const val EXPEND = 2
        const val TEAM = 3
        const val WITHDRAW = 4
        const val COUPON = 5
        const val SHARE = 6
        const val RECORD = 7
        const val RECORDNOSTACK = 8
    }
}
