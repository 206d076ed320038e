/*
 * Holds the chosen pick-up and return times and handles the rent screen's clicks. Each pick from a
 * picker replaces the matching calendar, refreshes its text on the view and recomputes the period
 * from both calendars. Constructing the presenter attaches it to the view, and start() must run
 * once the view exists to show the defaults. Going to the car list posts the two calendars as a
 * sticky EventBus event.
 */
package com.zenbebex.app.mvp.rent

import android.view.View

import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.zenbebex.app.R
import com.zenbebex.app.mvp.login.LoginActivity
import com.zenbebex.app.mvp.msgBox.MsgBoxActivity
import com.zenbebex.app.util.CommonUtil
import com.orhanobut.hawk.Hawk

import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.greenrobot.eventbus.EventBus

class RentPresenter(val mView: RentContract.View) : RentContract.Presenter {

    /**
     * Pick-up defaults to the current moment.
     */
    var takeCalendar = Calendar.getInstance(Locale.CHINA)
    /**
     * Return defaults to noon the next day; e.g. created at 15:40 on the 5th, it holds 12:00 on
     * the 6th.
     */
    var backCalendar = Calendar.getInstance(Locale.CHINA).apply {
        add(Calendar.DATE, 1)
        set(Calendar.HOUR_OF_DAY, 12)
        set(Calendar.MINUTE, 0)
    }

    override val takeTimeListener = object : OnTimeSelectListener {
        override fun onTimeSelect(date: Date, v: View?) {
            // A new Calendar is built instead of changing the old one, so a pair posted earlier
            // keeps its own objects.
            takeCalendar = Calendar.getInstance().apply { time = date }
            mView.showGetTime(takeCalendar)
            mView.showPeriod(CommonUtil.diffDay(backCalendar, takeCalendar))
        }
    }

    override val backTimeListener = object : OnTimeSelectListener {
        override fun onTimeSelect(date: Date, v: View?) {
            backCalendar = Calendar.getInstance().apply { time = date }
            mView.showBackTime(backCalendar)
            // The period is recomputed from both calendars after either one changes, passing
            // return first and then pick-up.
            mView.showPeriod(CommonUtil.diffDay(backCalendar, takeCalendar))
        }
    }

    init {
        // Fills the view's lateinit presenter; the view reads it in onViewCreated, so this object
        // must be built first.
        mView.presenter = this
    }

    override fun onClick(v: View?) {
        when (v?.id){
            R.id.iv_rent_location_icon ->{}
            R.id.tv_rent_location ->{}

            // Each of the three pick-up views opens the same picker, seeded with the current
            // pick-up calendar.
            R.id.tv_rent_get_car ->{
                mView.showTimePicker(takeCalendar, takeTimeListener)
            }
            R.id.tv_rent_get_car_date ->{
                mView.showTimePicker(takeCalendar, takeTimeListener)
            }
            R.id.tv_rent_get_car_time ->{
                mView.showTimePicker(takeCalendar, takeTimeListener)
            }

            R.id.tv_rent_back_car ->{
                mView.showTimePicker(backCalendar, backTimeListener)
            }
            R.id.tv_rent_back_car_time ->{
                mView.showTimePicker(backCalendar, backTimeListener)
            }
            R.id.tv_rent_back_car_date ->{
                mView.showTimePicker(backCalendar, backTimeListener)
            }

            R.id.iv_rent_back ->{
                mView.finish()
            }

            R.id.btn_rent_goto_car_list ->{
                mView.gotoCarListFragment()

                // Sticky, so a subscriber that registers after the fragment switch still gets the
                // latest pair of pick-up and return calendars.
                EventBus.getDefault().postSticky(takeCalendar to backCalendar)
            }

            R.id.iv_rent_msg ->{
                // The presence of the login_info key in Hawk storage is the only login check here;
                // without it the login screen opens in place of the message box.
                if (Hawk.contains("login_info")) {
                    mView.startActivity(MsgBoxActivity::class.java, null)
                } else {
                    mView.startActivity(LoginActivity::class.java, null)
                }
            }
        }
    }

    override fun start() {
        mView.showGetTime(takeCalendar)
        mView.showBackTime(backCalendar)
        mView.showPeriod(CommonUtil.diffDay(backCalendar, takeCalendar))
    }
}
