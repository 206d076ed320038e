/*
 * Landing-screen presenter: its constructor registers it as the view's presenter, and onClick maps
 * each tapped view id to one goto call on the view. Ids it does not list are ignored, and start
 * does nothing.
 */
package com.zenbebex.app.mvp.distribution

import android.view.View
import com.zenbebex.app.R

class DistributionPresenter(val mView: DistributionContract.View) : DistributionContract.Presenter {
    init {
        // Must run before the fragment's onViewCreated, which passes this presenter as the click
        // listener.
        mView.presenter = this
    }

    override fun start() {

    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.btn_dist_withdraw -> mView.gotoWithDraw()
            R.id.cl_dist_share -> {
                mView.gotoShare()
            }
            R.id.cl_dist_coupon -> {
                mView.gotoCoupon()
            }
            R.id.cl_dist_income -> {
                mView.gotoIncome()
            }
            R.id.cl_dist_expend -> {
                mView.gotoExpend()
            }
            R.id.cl_dist_team -> {
                mView.gotoTeam()
            }
        }
    }
}
