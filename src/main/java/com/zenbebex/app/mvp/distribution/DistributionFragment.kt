/*
 * Landing fragment of the distribution area: it shows the stored balance and the header, and
 * routes taps on its tiles and withdraw button to its presenter. The presenter turns a tap into
 * one of the goto calls. Each goto call forwards a screen tag to the hook, which is the hosting
 * activity's switchFragment. Both the presenter and the hook must be set before the view is
 * created. onViewCreated reads the presenter, and the goto calls do nothing while the hook is
 * null.
 */
package com.zenbebex.app.mvp.distribution

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.zenbebex.app.R
import com.zenbebex.app.customerView.HeaderView
import com.zenbebex.app.http.bean.UserInfo
import com.zenbebex.app.mvp.CommonInterface
import com.orhanobut.hawk.Hawk
import java.text.DecimalFormat

private val ARG_PARAM1: String = "param1"
private val ARG_PARAM2: String = "param2"

class DistributionFragment : Fragment(), DistributionContract.View {
    /**
     * Null until setFragmentHook is called. DistributionActivity sets it in onCreate, on a
     * restored instance as well.
     */
    var hook : CommonInterface.fragmentHookWithDataAndTag? = null
    /**
     * Assigned by the DistributionPresenter constructor, and reading it earlier throws
     * UninitializedPropertyAccessException. That is why the activity builds the presenter before
     * showing this fragment.
     */
    override lateinit var presenter: DistributionContract.Presenter
    fun setFragmentHook(hook: CommonInterface.fragmentHookWithDataAndTag) {
        this.hook = hook
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_distribution, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The balance comes from the UserInfo stored under "user_info" and is formatted with two
        // fixed decimals, so 12.5 shows as 12.50 and 3 shows as 3.00.
        val tvBalance = this.view!!.findViewById<TextView>(R.id.tv_dist_balance)
        val df = DecimalFormat("0.00")
        tvBalance.text = df.format(Hawk.get<UserInfo>("user_info").balance)
        this.view!!.findViewById<HeaderView>(R.id.view_car_info_header).setTitle("我的业绩")
        // The header's back button finishes the whole activity rather than popping one fragment.
        this.view!!.findViewById<HeaderView>(R.id.view_car_info_header).setBackListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                activity?.finish()
            }
        })
        // All six targets share one listener. The presenter tells them apart by view id, so these
        // ids must match the ones in its when.
        this.view!!.findViewById<ConstraintLayout>(R.id.cl_dist_income).setOnClickListener(presenter)
        this.view!!.findViewById<ConstraintLayout>(R.id.cl_dist_expend).setOnClickListener(presenter)
        this.view!!.findViewById<ConstraintLayout>(R.id.cl_dist_team).setOnClickListener(presenter)
        this.view!!.findViewById<ConstraintLayout>(R.id.cl_dist_coupon).setOnClickListener(presenter)
        this.view!!.findViewById<ConstraintLayout>(R.id.cl_dist_share).setOnClickListener(presenter)
        this.view!!.findViewById<Button>(R.id.btn_dist_withdraw).setOnClickListener(presenter)
    }

    /**
     * Each goto passes a tag from DistributionActivity's companion and no bundle.
     */
    override fun gotoWithDraw() {
        hook?.switchFragment(DistributionActivity.WITHDRAW, null)
    }

    override fun gotoShare() {
        hook?.switchFragment(DistributionActivity.SHARE, null)
    }

    override fun gotoCoupon() {
        hook?.switchFragment(DistributionActivity.COUPON, null)
    }

    override fun gotoIncome() {
        hook?.switchFragment(DistributionActivity.INCOME, null)
    }

    override fun gotoExpend() {
        hook?.switchFragment(DistributionActivity.EXPEND, null)
    }

    override fun gotoTeam() {
        hook?.switchFragment(DistributionActivity.TEAM, null)
    }

    override fun startActivity(cls: Class<*>, data: Bundle?) {

    }

    override fun startActivityForResult(cls: Class<*>, data: Bundle?) {

    }

    override fun finish() {

    }
}
