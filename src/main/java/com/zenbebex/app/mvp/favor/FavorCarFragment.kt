/*
 * Shows the favorites screen as a header bar, a tab indicator and a ViewPager whose adapter comes
 * from the presenter. The presenter must be injected before onViewCreated, which starts it,
 * installs its adapter and makes it the click listener for every header control. The edit-mode and
 * delete methods read the pager's current index and hand it to the presenter so it acts on the
 * visible page.
 */
package com.zenbebex.app.mvp.favor

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zenbebex.app.R

import kotlinx.android.synthetic.main.fragment_favor_car.view.*

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class FavorCarFragment : Fragment(), FavorCarContract.FavorView {
    override fun showMsg(msg: String) {
        super.showMsg(msg)
    }

    private var listener: View.OnClickListener? = null
    /**
     * This is set from outside before the view is created; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var presenter: FavorCarContract.FavorPresenter
    override lateinit var mFragmentManager: FragmentManager
    lateinit var magicIndicator: MagicIndicator

    override fun handleDelete() {
        // view!! throws if this runs while the fragment has no view.
        val currentItem = view!!.vp_favor_car.currentItem
        presenter.deleteItem(currentItem)
    }

    override fun chooseAlltoggle(toggle: Boolean) {
        val currentItem = view!!.vp_favor_car.currentItem
        presenter.chooseAllToggle(currentItem, toggle)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_favor_car, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This is assigned before presenter.start() and the adapter read, so the lateinit property
        // is ready for any presenter work that builds pages.
        mFragmentManager = childFragmentManager
        presenter.start()
        view.vp_favor_car.adapter = presenter.viewPageAdapter
        // All five controls share one listener, so the presenter's onClick receives every one of
        // these clicks.
        view.tv_favor_car_edit.setOnClickListener(presenter)
        view.tv_favor_car_cancle.setOnClickListener(presenter)
        view.tv_favor_car_all.setOnClickListener(presenter)
        view.btn_favor_car_delete.setOnClickListener(presenter)
        view.iv_favor_car_back.setOnClickListener(presenter)
        // getCount returns this list's size, so the navigator shows one tab per entry.
        val list = listOf("新车", "租车", "二手车")
        magicIndicator = view.findViewById(R.id.indicator_favor_car)
        val commonNavigator = CommonNavigator(context)
        // Adjust mode spreads the tabs across the indicator's full width instead of letting them
        // scroll.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return list.size
            }

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(this@FavorCarFragment.context)
                colorTransitionPagerTitleView.normalColor = Color.GRAY
                colorTransitionPagerTitleView.selectedColor =
                    ContextCompat.getColor(this@FavorCarFragment.context!!, R.color.colorPrimary)
                colorTransitionPagerTitleView.text = list[index]
                // Tapping a title jumps the pager to that index, and the bind call below keeps the
                // indicator following pager swipes.
                colorTransitionPagerTitleView.setOnClickListener { view!!.vp_favor_car.currentItem = index }
                return colorTransitionPagerTitleView
            }

            //此方法用来显示指示器
            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LinePagerIndicator(this@FavorCarFragment.context)
                //设置指示器颜色
                indicator.setColors(ContextCompat.getColor(this@FavorCarFragment.context!!, R.color.colorPrimary))
                return indicator
            }
        }
        magicIndicator.navigator = commonNavigator
        ViewPagerHelper.bind(magicIndicator, view.vp_favor_car)
    }

    /**
     * With true, edit and back are hidden, select-all, cancel and delete are shown, and swiping
     * and tab taps are disabled, which keeps the user on the current page while editing. With
     * false, every one of those changes is reversed. After the toggle, the presenter is told which
     * page is current.
     */
    override fun processDeleteStatus(isDeletable: Boolean) {
        if (isDeletable) {
            view!!.tv_favor_car_edit.visibility = View.GONE
            view!!.iv_favor_car_back.visibility = View.GONE
            view!!.tv_favor_car_all.visibility = View.VISIBLE
            view!!.tv_favor_car_cancle.visibility = View.VISIBLE
            view!!.btn_favor_car_delete.visibility = View.VISIBLE
            view!!.vp_favor_car.setScroll(false)
            magicIndicator.setItemClickable(false)
        } else {
            view!!.tv_favor_car_edit.visibility = View.VISIBLE
            view!!.iv_favor_car_back.visibility = View.VISIBLE
            view!!.tv_favor_car_all.visibility = View.GONE
            view!!.tv_favor_car_cancle.visibility = View.GONE
            view!!.btn_favor_car_delete.visibility = View.GONE
            view!!.vp_favor_car.setScroll(true)
            magicIndicator.setItemClickable(true)
        }
        val currentItem = view!!.vp_favor_car.currentItem
        presenter.processDeleteStatus(currentItem, isDeletable)
    }

    /**
     * These navigation calls do nothing here; only finish has an effect, closing the host activity
     * if one is attached.
     */
    override fun startActivity(cls: Class<*>, bundle: Bundle?) {}
    override fun startActivityForResult(cls: Class<*>, bundle: Bundle?) {}
    override fun finish() {
        activity?.finish()
    }
}
