/*
 * Defines the contract between the view and the presenter of the new-car screen. The presenter
 * implements the click, editor-action, list-item, XRecyclerView loading, sidebar-letter and
 * TextWatcher listeners, so one object can be handed to each widget that needs a callback. It also
 * exposes the adapters and item listeners that the view attaches. It reports results back through
 * View methods such as processCarList, changedropdownmenu and showSelector or hideSelector.
 */
package com.zenbebex.app.mvp.newcar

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
import com.jcodecraeer.xrecyclerview.XRecyclerView

interface NewCarContract {
    interface View : BaseViewOld<Presenter> {
        var mContext: Context?

        fun getServiceFrom(): Boolean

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
     * Because of these supertypes, any Presenter must implement every callback of all seven
     * interfaces, even ones its screen does not use.
     */
    interface Presenter: BasePresenter,
            android.view.View.OnClickListener,
            TextView.OnEditorActionListener,
            NewCarRecyclerAdapter.OnItemClickListener,
            XRecyclerView.LoadingListener,
            AZSideBarView.OnLetterChangeListener,
            TextWatcher {

        /**
         * Adapters are declared var so they can be reassigned, while each paired item listener is
         * a val that the view cannot replace.
         */
        var brandsAdapter: CarBrandAdapter
        val selectorAdapter: ListAdapter
        val selectorListener: AdapterView.OnItemClickListener

        var orderTypesAdapter: GirdDropDownAdapter
        val orderTypeItemListener: AdapterView.OnItemClickListener

        var downPaysAdapter: NewCarGridViewAdapter
        val downPayItemListener: AdapterView.OnItemClickListener

        var pricesAdapter: NewCarGridViewAdapter
        val priceItemListener: AdapterView.OnItemClickListener

        /**
         * Typed to NewCarRecyclerAdapter.ViewHolder, so any adapter assigned here must produce
         * that holder type.
         */
        var viewAdapter: RecyclerView.Adapter<NewCarRecyclerAdapter.ViewHolder>

        fun setCity(city: String)

        fun fetchCarsData(request: CarList, isReplace: Boolean)
    }
}
