/*
 * Renders the rental search screen as the view half of a view-presenter pair: every click goes to
 * the presenter, which calls back into methods here to open a date-time picker, print the pick-up
 * and return times and the day count, or leave the screen. The presenter must be assigned before
 * onViewCreated, since the lateinit field is read there for the click listeners and for start(),
 * which fills in the first times. While its views exist the fragment is registered with EventBus
 * and gets location updates through showLocation. The car list step goes through the optional hook
 * instead of starting anything here.
 */
package com.zenbebex.app.mvp.rent

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.amap.api.location.AMapLocation
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.zenbebex.app.R
import com.zenbebex.app.mvp.CommonInterface
import com.zenbebex.app.util.CommonUtil

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.fragment_rent.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class RentFragment : Fragment(), RentContract.View {

    lateinit override var presenter: RentContract.Presenter
    /**
     * Optional host callback; when it is null, gotoCarListFragment does nothing.
     */
    var hook: CommonInterface.fragmentHook? = null

    /**
     * Taken from the "service" argument; stays false when there are no arguments, and getBoolean
     * also gives false when the key is absent.
     */
    var fromService = false

    /**
     * Delivered by EventBus only while registered, from onViewCreated until onDestroyView.
     */
    @Subscribe public override fun showLocation(location: AMapLocation) {
        // Shows the district and the point-of-interest name from the map location, joined by a
        // dash.
        this.tv_rent_location.text = "${location.district} — ${location.poiName}"
    }

    override fun startActivity(cls: Class<*>, bundle: Bundle?) {
        startActivity(Intent(context, cls))
    }

    override fun finish() {
        activity?.finish()
    }

    override fun showTimePicker(c: Calendar, listener: OnTimeSelectListener){
        // The flag array turns on the year, month, day, hour and minute columns and hides seconds;
        // the picker opens at c, and the choice goes only to listener.
        TimePickerBuilder(context, listener)
                .setType(booleanArrayOf(true, true, true, true, true, false))
                .setDate(c)
                .build().show()
    }

    /**
     * Unregistering before super.onDestroyView means no location event reaches this view once it is
     * gone; a stopped screen still gets them, so they show when it comes back.
     */
    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_rent, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (arguments != null) {
            fromService = arguments!!.getBoolean("service")
        }
        // Registering here, paired with the unregister in onDestroyView, ties event delivery to
        // the lifetime of the inflated views that showLocation writes to.
        EventBus.getDefault().register(this)
        // Every clickable view routes to the presenter, which dispatches on view id.
        iv_rent_location_icon.setOnClickListener(presenter)
        tv_rent_location.setOnClickListener(presenter)
        tv_rent_get_car.setOnClickListener(presenter)
        tv_rent_get_car_date.setOnClickListener(presenter)
        tv_rent_get_car_time.setOnClickListener(presenter)
        tv_rent_back_car.setOnClickListener(presenter)
        tv_rent_back_car_date.setOnClickListener(presenter)
        tv_rent_back_car_time.setOnClickListener(presenter)
        iv_rent_back.setOnClickListener(presenter)
        btn_rent_goto_car_list.setOnClickListener(presenter)
        iv_rent_msg.setOnClickListener(presenter)
        // Runs last, after the listeners are set, so the first pick-up, return and period text
        // replace the layout defaults.
        presenter.start()
    }

    override fun startActivityForResult(cls: Class<*>, bundle: Bundle?) {

    }

    override fun gotoCarListFragment() {
        hook?.switchFragment()
    }

    override fun showGetTime(calendar: Calendar) {
        // The date line always shows month and day; the time line starts with the word for today
        // when the pick-up falls on the current day by CommonUtil.isSameDay, else with the weekday
        // name in the Chinese locale, then HH:mm.
        val now = Calendar.getInstance(Locale.CHINA)
        tv_rent_get_car_date.text = SimpleDateFormat("MM月dd日", Locale.CHINA).format(calendar.getTime())
        if (CommonUtil.isSameDay(now, calendar)) {
            tv_rent_get_car_time.text = SimpleDateFormat("今天 HH:mm ", Locale.CHINA).format(calendar.getTime())
        } else {
            tv_rent_get_car_time.text = SimpleDateFormat("EEEE HH:mm ", Locale.CHINA).format(calendar.getTime())
        }
    }

    override fun showBackTime(calendar: Calendar) {
        // Same formatting as showGetTime, applied to the return fields.
        val now = Calendar.getInstance(Locale.CHINA)
        tv_rent_back_car_date.text = SimpleDateFormat("MM月dd日", Locale.CHINA).format(calendar.getTime())
        if (CommonUtil.isSameDay(now, calendar)) {
            tv_rent_back_car_time.text = SimpleDateFormat("今天 HH:mm ", Locale.CHINA).format(calendar.getTime())
        } else {
            tv_rent_back_car_time.text = SimpleDateFormat("EEEE HH:mm ", Locale.CHINA).format(calendar.getTime())
        }
    }

    override fun showPeriod(dayPeriod: Int) {
        // The count arrives already computed by the presenter and is shown followed by the day
        // unit, e.g. 3 becomes "3 天".
        tv_rent_period.text = "$dayPeriod 天"
    }
}
