/*
 * Shows one service provider's shop screen: a collapsing header with logo, name, address, call and
 * navigation controls, above a four-tab pager. onViewCreated reads the provider and location from
 * the arguments and hands them to the presenter's realStart. realStart fills the header through
 * showShopInfo and builds the pager adapter. This fragment then attaches that adapter and a
 * MagicIndicator tab strip to the same pager. The presenter must be assigned before the view is
 * created, and it receives back and navigation clicks as a click listener.
 */
package com.zenbebex.app.mvp.shop

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CollapsingToolbarLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.maps.model.LatLng
import com.bumptech.glide.Glide
import com.zenbebex.app.R
import com.zenbebex.app.customerView.CustomViewPager
import com.zenbebex.app.http.bean.ServiceProviderListBean
import com.zenbebex.app.util.requireView
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import org.greenrobot.eventbus.EventBus
import timber.log.Timber
import kotlin.math.abs

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [ShopFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class ShopFragment : Fragment() , ShopContract.View{

    /**
     * Assigned by ShopPresenter's constructor; reading it before that throws because it is
     * lateinit.
     */
    override lateinit var presenter: ShopContract.Presenter
    /**
     * Set to childFragmentManager in onViewCreated, so the tab fragments become children of this
     * fragment; the presenter reads it when building the adapter.
     */
    override lateinit var mFragmentManager: FragmentManager
    lateinit var magicIndicator: MagicIndicator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_shop, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Logs how far the app bar has collapsed
        requireView().findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(object :AppBarLayout.OnOffsetChangedListener{
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {

                // The ratio runs from 0 with the bar fully expanded to 1 fully collapsed: with a
                // 600 px collapsing layout, a 168 px toolbar and an offset of -216, it logs 216 /
                // 432 = 0.5.
                Timber.i((abs(verticalOffset).toFloat() / (requireView().findViewById<CollapsingToolbarLayout>(R.id.mCollapsingToolbarLayout).height
                        - requireView().findViewById<Toolbar>(R.id.mToolbar).height).toFloat()).toString())
            }

        })
        // Must come before realStart, which passes this manager to the pager adapter.
        mFragmentManager = childFragmentManager

        val data: ServiceProviderListBean.RowsBean? = arguments?.getParcelable("data")
        val location: LatLng? = arguments?.getParcelable("location")
        // Both arguments are needed; if either is missing the method shows a message and returns,
        // so the pager and tab strip are never set up.
        if (data != null && location != null) {
            presenter.realStart(data, location)
        } else {
            showMsg("当前位置获取失败")
            return
        }

        // Posted sticky so subscribers that register later still receive the latest provider.
        data?.let { EventBus.getDefault().postSticky(it) }

        // Read only after realStart above has assigned this lateinit adapter; earlier access would
        // throw.
        requireView().findViewById<CustomViewPager>(R.id.vp_shop).adapter = presenter.viewPageAdapter
        requireView().findViewById<ImageView>(R.id.iv_shop_header_back).setOnClickListener(presenter)

        // Titles line up by index with fragmentList in ShopPresenter, so both lists must keep the
        // same order and length.
        val list = listOf<String>( "新车",  "二手车", "租车", "服务")


        magicIndicator = view.findViewById<MagicIndicator>(R.id.indicator_shop)
        val navigator = CommonNavigator(context)
        // Adjust mode spreads the titles evenly across the strip's width.
        navigator.isAdjustMode = true;
        navigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return list.size
            }

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val simplePagerTitleView = ColorTransitionPagerTitleView(getContext())
                simplePagerTitleView.normalColor = Color.GRAY
                simplePagerTitleView.selectedColor = ContextCompat.getColor(getContext()!!, R.color.colorPrimary)
                simplePagerTitleView.text = list[index]
                // Tapping a title jumps the pager to that tab; ViewPagerHelper.bind below handles
                // the other direction, moving the indicator as the pager scrolls.
                simplePagerTitleView.setOnClickListener {
                    requireView().findViewById<CustomViewPager>(R.id.vp_shop).currentItem = index
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LinePagerIndicator(getContext())
                indicator.setColors(ContextCompat.getColor(getContext()!!, R.color.colorPrimary))
                return indicator
            }
        }
        magicIndicator.setNavigator(navigator )
        ViewPagerHelper.bind(magicIndicator, requireView().findViewById<CustomViewPager>(R.id.vp_shop))
    }

    /**
     * Called from realStart during onViewCreated, so the view already exists when these lookups
     * run.
     */
    override fun showShopInfo(data: ServiceProviderListBean.RowsBean) {

        data.ico?.let {
            Glide.with(this).load(it).into(requireView().findViewById<ImageView>(R.id.iv_shop_header_img))
        }
        requireView().findViewById<CollapsingToolbarLayout>(R.id.mCollapsingToolbarLayout).title = data.name
        requireView().findViewById<TextView>(R.id.tv_shop_header_address).text = data.addr

        // The call button gets its label and dial action only when licenseTimes is set; otherwise
        // it keeps its layout defaults. ACTION_DIAL opens the dialer with the number filled in
        // without placing the call.
        data.licenseTimes?.let {
            requireView().findViewById<Button>(R.id.btn_shop_call).text = "免费咨询  ($it)"
            requireView().findViewById<Button>(R.id.btn_shop_call).setOnClickListener {
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+data.phone))
                startActivity(intent)
            }
        }

        // Navigation clicks go to the presenter, which starts route guidance.
        requireView().findViewById<TextView>(R.id.tv_shop_header_navigation).setOnClickListener(presenter)
    }

    override fun showMsg(msg: String) {
        // Delegates to the default implementation in ShopContract.View.
        super<ShopContract.View>.showMsg(msg)
    }

    override fun startActivity(cls: Class<*>, bundle: Bundle?) {

    }

    override fun startActivityForResult(cls: Class<*>, bundle: Bundle?) {

    }

    /**
     * Closes the hosting activity; does nothing when the fragment is detached.
     */
    override fun finish() {
        activity?.finish()
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided arguments.
         *
         * @param data Arguments for the fragment.
         * @return A new instance of fragment ShopFragment.
         */
        @JvmStatic
        fun newInstance(data:Bundle?) =
            ShopFragment().apply {
                // The bundle should carry parcelables under the keys data and location, which
                // onViewCreated reads.
                arguments = data
            }
    }
}
