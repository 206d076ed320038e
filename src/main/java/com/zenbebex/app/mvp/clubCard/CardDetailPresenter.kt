/*
 * Routes taps on the card detail screen's combo and consume tabs to the matching view method.
 */
package com.zenbebex.app.mvp.clubCard

import android.view.View
import com.zenbebex.app.R

class CardDetailPresenter(val mView: ClubCardContract.DetailView) : ClubCardContract.DetailPresenter {
    init {
        // Binds itself to its view as soon as it is constructed.
        mView.presenter = this
    }


    override fun start() {
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.tv_card_detail_combo -> mView.showCombo()
            R.id.tv_card_detail_consume -> mView.showConsume()
        }
    }
}
