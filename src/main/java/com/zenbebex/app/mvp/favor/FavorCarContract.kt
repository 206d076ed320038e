/*
 * Declares the view and presenter pairs for the favorites screen. One outer pair owns the tab
 * pager and edit mode, and three list pairs load car lists and toggle row checkboxes. Every
 * presenter also acts as the click listener for its view's controls. The three list presenters are
 * also the refresh and load-more listener of an XRecyclerView.
 */
package com.zenbebex.app.mvp.favor

import android.content.Context
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v7.widget.RecyclerView
import android.view.View

import com.zenbebex.app.http.bean.CarListBean
import com.zenbebex.app.mvp.BasePresenter
import com.zenbebex.app.mvp.BaseViewOld
import com.jcodecraeer.xrecyclerview.XRecyclerView

interface FavorCarContract {
    /**
     * The outer view switches the header between browse and edit mode and exposes the
     * FragmentManager that page fragments are built with.
     */
    interface FavorView : BaseViewOld<FavorPresenter> {
        fun handleDelete()
        fun chooseAlltoggle(toggle: Boolean)
        fun processDeleteStatus(isDeletable: Boolean)
        val mFragmentManager: FragmentManager
    }

    interface FavorPresenter : BasePresenter, View.OnClickListener {
        /**
         * currentItem is the ViewPager index, so the presenter can act on the page the user is
         * looking at.
         */
        fun processDeleteStatus(currentItem: Int, isDeletable: Boolean)
        fun deleteItem(currentItem: Int)
        fun chooseAllToggle(currentItem: Int, toggle: Boolean)
        /**
         * The fragment installs this adapter on its ViewPager.
         */
        val viewPageAdapter: FragmentPagerAdapter
    }

    /**
     * The new, used and rent pairs have the same shape.
     */
    interface NewView : BaseViewOld<NewPresenter> {
        var mContext: Context?
        fun processCarList(data: CarListBean, isReplace: Boolean)
    }

    interface NewPresenter : BasePresenter, XRecyclerView.LoadingListener, View.OnClickListener {
        fun showCheckBox()
        fun hideCheckBox()
        /**
         * Only this presenter exposes a read-only, generic adapter; the used and rent presenters
         * expose a reassignable, concrete adapter type.
         */
        val viewAdapter: RecyclerView.Adapter<*>
    }

    interface UsedView : BaseViewOld<UsedPresenter> {
        var mContext: Context?
        fun processCarList(data: CarListBean, isReplace: Boolean)
    }

    interface UsedPresenter : BasePresenter, XRecyclerView.LoadingListener, View.OnClickListener {
        fun showCheckBox()
        fun hideCheckBox()
        var viewAdapter: UsedCarFavorRecyclerAdapter
    }

    interface RentView : BaseViewOld<RentPresenter> {
        fun processCarList(data: CarListBean, isReplace: Boolean)
        var mContext: Context?
    }

    interface RentPresenter : BasePresenter, View.OnClickListener, XRecyclerView.LoadingListener {
        fun showCheckBox()
        fun hideCheckBox()
        var viewAdapter: RentCarFavorRecyclerAdapter
    }
}
