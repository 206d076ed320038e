/*
 * Declares both sides of the used-car screen. The presenter drives View to update the brand list,
 * the car list, the drop-down menu, the selector and the search field. Presenter in turn supplies
 * the adapters and item listeners that the view attaches, plus the city and car-list loading
 * calls.
 */
package com.zenbebex.app.mvp.usedcar

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextWatcher
import android.widget.AdapterView
import android.widget.ListAdapter
import android.widget.TextView
import com.amap.api.location.AMapLocation
import com.zenbebex.app.adapter.CarBrandAdapter
import com.zenbebex.app.customerView.AZSideBarView
import com.zenbebex.app.http.bean.CarListBean
import com.zenbebex.app.http.bean.requestBean.CarList
import com.zenbebex.app.mvp.BasePresenter
import com.zenbebex.app.mvp.BaseViewOld
import com.zenbebex.app.mvp.newcar.GirdDropDownAdapter
import com.jcodecraeer.xrecyclerview.XRecyclerView

/**
 * The used-car twin of NewCarContract. UsedCarPresenter handles list item clicks itself, so the
 * item listener is not part of Presenter.
 */
interface UsedCarContract {
    interface View : BaseViewOld<Presenter> {
        /**
         * Nullable and settable, so code reading it must handle null.
         */
        var mContext: Context?

        val serviceFrom: Boolean

        fun onLocationListener(location: AMapLocation)

        fun processBrandView()

        fun processBrandLetterChange(position: Int)

        fun processCarList(data: CarListBean, isReplace: Boolean)

        fun changedropdownmenu(text: String, isDefault: Boolean)

        fun hideSelector()

        fun showSelector()

        fun clearSearch()

        fun closeMenu()

        fun showCityPicker()

        fun hideInput()

        fun activateClear()

        fun deactivateClear()
    }

    /**
     * The view registers this one object as its click, editor-action, load-more, letter-change
     * and text-change listener.
     */
    interface Presenter: BasePresenter,
            android.view.View.OnClickListener,
            TextView.OnEditorActionListener,
            XRecyclerView.LoadingListener,
            AZSideBarView.OnLetterChangeListener,
            TextWatcher {

        /**
         * It must be a CarBrandAdapter for AZTitleDecoration to draw letter headers, since other
         * adapters get none; its getSortLettersFirstPosition maps a side-bar letter to the first
         * matching row, or -1.
         */
        var brandsAdapter: CarBrandAdapter
        val selectorAdapter: ListAdapter
        val selectorListener: AdapterView.OnItemClickListener

        /**
         * Each adapter here has its own item listener; orderTypes uses the new-car
         * GirdDropDownAdapter, while downPays and prices share UsedCarGridViewAdapter.
         */
        var orderTypesAdapter: GirdDropDownAdapter
        val orderTypeItemListener: AdapterView.OnItemClickListener

        var downPaysAdapter: UsedCarGridViewAdapter
        val downPayItemListener: AdapterView.OnItemClickListener

        var pricesAdapter: UsedCarGridViewAdapter
        val priceItemListener: AdapterView.OnItemClickListener

        /**
         * Typed with UsedCarRecyclerAdapter.ViewHolder, so any adapter assigned here must bind
         * that holder.
         */
        var viewAdapter: RecyclerView.Adapter<UsedCarRecyclerAdapter.ViewHolder>

        fun setCity(city: String)

        fun fetchCarsData(request: CarList, isReplace: Boolean)
    }
}
