/*
 * Declares the view and presenter interfaces for the rent screen and its car list, pairing View
 * with Presenter and CarListView with CarListPresenter through BaseViewOld. The rent presenter
 * handles clicks and supplies the pick-up and return time listeners that the view passes to
 * showTimePicker. The car-list presenter also takes list-loading callbacks, sidebar letter changes
 * and filter item clicks, and it fetches cars with a CarList request.
 */
package com.zenbebex.app.mvp.rent

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.widget.AdapterView
import com.amap.api.location.AMapLocation
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.zenbebex.app.adapter.CarBrandAdapter
import com.zenbebex.app.customerView.AZSideBarView
import com.zenbebex.app.http.bean.CarListBean
import com.zenbebex.app.http.bean.requestBean.CarList
import com.zenbebex.app.mvp.BasePresenter
import com.zenbebex.app.mvp.BaseViewOld
import com.jcodecraeer.xrecyclerview.XRecyclerView
import java.util.Calendar

interface RentContract {
    interface View : BaseViewOld<Presenter> {
        fun showGetTime(calendar: Calendar)
        fun showBackTime(calendar: Calendar)
        fun gotoCarListFragment()
        fun showPeriod(dayPeriod: Int)
        fun showLocation(locationBean: AMapLocation)
        fun showTimePicker(c:Calendar, pickListener: OnTimeSelectListener)
    }

    /**
     * Because it is also an OnClickListener, the view can register the presenter directly on its
     * clickable widgets.
     */
    interface Presenter : BasePresenter, android.view.View.OnClickListener {
        val takeTimeListener: OnTimeSelectListener
        val backTimeListener: OnTimeSelectListener
    }

    /**
     * A single object serves as click, list-loading and letter-sidebar listener, so all list
     * events for the car list reach this presenter.
     */
    interface CarListPresenter : BasePresenter, android.view.View.OnClickListener, XRecyclerView.LoadingListener, AZSideBarView.OnLetterChangeListener {
        var viewAdapter: RecyclerView.Adapter<RentRecyclerAdapter.ViewHolder>
        var vehicleTypeAdapter: RentTypeAdapter
        var variableBoxTypeAdapter: RentTypeAdapter
        var seatingTypeAdapter: RentTypeAdapter
        var priceAdapter: RentPriceAdapter
        var brandsAdapter: CarBrandAdapter
        val vehicleListener : AdapterView.OnItemClickListener
        val variableBoxListener : AdapterView.OnItemClickListener
        val seatingListener : AdapterView.OnItemClickListener
        var priceListener : AdapterView.OnItemClickListener
        fun fetchCarsData(request: CarList,refresh: Boolean)
        fun setLocation(mLocation: AMapLocation)
        var request: CarList
    }

    interface CarListView: BaseViewOld<CarListPresenter> {
        fun closeMenu()
        fun addSelector(position: Int, shortName: String)
        fun processCarList(data: CarListBean,refresh: Boolean)
        fun processBrandLetterChange(position: Int)
        fun processBrandView()
        val serviceFrom: Boolean
        var mContext:Context?
    }
}
