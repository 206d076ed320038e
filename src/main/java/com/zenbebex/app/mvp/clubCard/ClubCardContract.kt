/*
 * Declares the view and presenter pairs for three club card screens: the card list, the card
 * detail and the card purchase. Each view holds its presenter through BaseViewOld.
 */
package com.zenbebex.app.mvp.clubCard

import android.support.v7.widget.RecyclerView
import com.zenbebex.app.http.bean.AllCardResp
import com.zenbebex.app.http.bean.MyClubCardResp
import com.zenbebex.app.mvp.BasePresenter
import com.zenbebex.app.mvp.BaseViewOld

interface ClubCardContract {
    interface View : BaseViewOld<Presenter> {
        /**
         * data may be null; MyCardFragment puts it into a bundle under "data" either way.
         */
        fun switchFragment(fragmentTag:Int,data: MyClubCardResp.RowsBean?)
    }

    /**
     * It is also a click listener, so a view can attach it directly to buttons.
     */
    interface Presenter : BasePresenter, android.view.View.OnClickListener {
        /**
         * Must return non-null here, unlike BuyPresenter.adapter.
         */
        val adapter: RecyclerView.Adapter<*>
    }

    interface DetailView : BaseViewOld<DetailPresenter> {
        fun showCombo()
        fun showConsume()
    }

    interface DetailPresenter : BasePresenter, android.view.View.OnClickListener

    interface BuyView : BaseViewOld<BuyPresenter> {
        fun switchFragment(fragmentTag:Int,data: AllCardResp.RowsBean)
    }

    interface BuyPresenter : BasePresenter {
        val adapter: RecyclerView.Adapter<*>?
    }

}
