/*
 * Pairs each distribution screen's view interface with its presenter interface, so fragments and
 * presenters refer to each other only through these types. Every view except WRView extends
 * BaseViewOld, typed with its own presenter. WRView uses BaseView and also exposes a writable
 * context. Presenters for paged lists implement XRecyclerView.LoadingListener and expose the
 * RecyclerView adapter the view attaches. Presenters behind buttons implement
 * View.OnClickListener, so a fragment can pass them straight to setOnClickListener.
 */
package com.zenbebex.app.mvp.distribution

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextWatcher
import com.zenbebex.app.http.bean.CouponResp
import com.zenbebex.app.http.bean.IncomeAndExpendListResp
import com.zenbebex.app.http.bean.TeamResp
import com.zenbebex.app.http.bean.WithdrawRecordResp
import com.zenbebex.app.mvp.BasePresenter
import com.zenbebex.app.mvp.BaseView
import com.zenbebex.app.mvp.BaseViewOld
import com.jcodecraeer.xrecyclerview.XRecyclerView

interface DistributionContract {
    /**
     * Each goto method asks the host to show one detail screen, and DistributionFragment forwards
     * all of them to its hook.
     */
    interface View : BaseViewOld<Presenter> {
        fun gotoWithDraw()
        fun gotoShare()
        fun gotoCoupon()
        fun gotoExpend()
        fun gotoIncome()
        fun gotoTeam()
    }
    /**
     * Has no members of its own; it serves as the click listener for the landing screen's button
     * and tiles.
     */
    interface Presenter: BasePresenter, android.view.View.OnClickListener
    interface IncomeView : BaseViewOld<IPresenter> {
        fun processCarList(data : IncomeAndExpendListResp, replace : Boolean)
        fun stopRefresh()
    }
    interface IPresenter : BasePresenter, XRecyclerView.LoadingListener {
        val adapter : RecyclerView.Adapter<out RecyclerView.ViewHolder>
    }
    interface ExpendView : BaseViewOld<EPresenter> {
        fun processCarList(data : IncomeAndExpendListResp, replace : Boolean)
        fun stopRefresh()
    }
    interface EPresenter : BasePresenter, XRecyclerView.LoadingListener {
        val adapter : RecyclerView.Adapter<out RecyclerView.ViewHolder>
    }
    interface TeamView : BaseViewOld<TPresenter> {
        fun showTeam(data : TeamResp)
    }
    interface TPresenter : BasePresenter
    interface WithdrawView : BaseViewOld<WPresenter> {
        fun gotoWithdrawRecord()
        /**
         * DistributionActivity has two tags for the record screen, RECORD and RECORDNOSTACK, and
         * the second one pops the back stack first.
         */
        fun gotoWithdrawRecordNoStack()
        fun goBack()
        fun changeBtnStatus(status: Boolean)
    }
    interface WPresenter : BasePresenter, android.view.View.OnClickListener {
        val moneyWatcher: TextWatcher?
    }
    interface CouponView : BaseViewOld<CPresenter> {
        fun dismissDialog()
    }
    /**
     * The adapter here and in SPresenter is nullable, unlike in the other list presenters, so a
     * view must check it before attaching it.
     */
    interface CPresenter : BasePresenter, XRecyclerView.LoadingListener {
        val adapter : RecyclerView.Adapter<out RecyclerView.ViewHolder>?
    }
    interface ShareView : BaseViewOld<SPresenter> {
        fun processShare(data: CouponResp)
        fun dismissDialog()
    }
    interface SPresenter : BasePresenter, android.view.View.OnClickListener, XRecyclerView.LoadingListener {
        val adapter : RecyclerView.Adapter<out RecyclerView.ViewHolder>?
    }
    interface WRView : BaseView<WRPresenter> {
        fun processWithdrawList(data : WithdrawRecordResp, replace : Boolean)
        var mContext : Context?
        fun goBack()
    }
    interface WRPresenter : BasePresenter, android.view.View.OnClickListener, XRecyclerView.LoadingListener {
        val adapter : RecyclerView.Adapter<out RecyclerView.ViewHolder>
    }
}
