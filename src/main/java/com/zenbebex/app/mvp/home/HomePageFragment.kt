/*
 * Home screen fragment that serves as the view side of the home presenter contract. It hands taps
 * and pull-to-refresh to the presenter, and the presenter calls back with showBanners,
 * showArticles and showPlats to fill the screen. Those methods stack generated sections under the
 * banner inside cl_homepage. The device location arrives as a sticky EventBus event and drives
 * both the city label and the city picker. State shared across callbacks is mContext (set from
 * attach to detach), the last location and the article ticker; request code 1 links
 * startActivityForResult to onActivityResult.
 */
package com.zenbebex.app.mvp.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.amap.api.location.AMapLocation
import com.bumptech.glide.Glide
import com.zenbebex.app.R
import com.zenbebex.app.customerView.NoScrollListView
import com.zenbebex.app.customerView.ScrollChildSwipeRefreshLayout
import com.zenbebex.app.http.bean.HomeBean
import com.zenbebex.app.mvp.webview.WebViewActivity
import com.zenbebex.app.mvp.webview.WebViewRoute
import com.youth.banner.Banner
import com.youth.banner.loader.ImageLoader
import com.zaaach.citypicker.CityPicker
import com.zaaach.citypicker.adapter.OnPickListener
import com.zaaach.citypicker.model.NewCity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import timber.log.Timber

class HomePageFragment : Fragment(), HomeContract.HomePageView {

    /**
     * Set in onCreateView; reading it earlier throws. The rest of the class reaches the same view
     * through getView() instead.
     */
    lateinit var rootView: View

    /**
     * Non-null only between onAttach and onDetach. The mContext!! calls in showPlats therefore
     * throw if a presenter callback arrives after the fragment is detached.
     */
    private var mContext: Context? = null

    /**
     * Stays null until the first location event arrives; it is only read by showCityPicker.
     */
    private var mLocation: AMapLocation? = null

    /**
     * Must be assigned before onViewCreated, which starts it and installs it as the click and
     * refresh listener for the whole screen.
     */
    override lateinit var presenter: HomeContract.HPresenter

    override fun showMsg(msg: String) {
        super<HomeContract.HomePageView>.showMsg(msg)
    }

    override fun finish() {

    }

    override fun startActivity(cls: Class<*>, bundle: Bundle?) {
        // The target activity finds its arguments under the "bundle" extra, not in the intent's
        // top-level extras; a null bundle yields a null extra.
        startActivity(Intent(context, cls).putExtra("bundle", bundle))
    }

    override fun startActivityForResult(cls: Class<*>, bundle: Bundle?) {
        // Request code 1 is the value onActivityResult checks for.
        startActivityForResult(Intent(context, cls).putExtra("bundle", bundle), 1)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_home_page, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getView() is already non-null here, so any view callbacks the presenter makes
        // synchronously inside start can find their widgets.
        presenter.start()
        Timber.i("onViewCreated")
        // Registering delivers the last sticky AMapLocation at once through onLocationListener,
        // which looks up a view. This call therefore has to come after the view exists.
        EventBus.getDefault().register(this)
        // Each icon and its caption get the same presenter listener, so tapping either one of an
        // item reaches the same handler.
        getView()!!.findViewById<ImageView>(R.id.iv_homepage_plats_new_car).setOnClickListener(presenter)
        getView()!!.findViewById<ImageView>(R.id.iv_homepage_plats_rent_car).setOnClickListener(presenter)
        getView()!!.findViewById<ImageView>(R.id.iv_homepage_plats_used_car).setOnClickListener(presenter)
        getView()!!.findViewById<TextView>(R.id.tv_homepage_plats_new_car).setOnClickListener(presenter)
        getView()!!.findViewById<TextView>(R.id.tv_homepage_plats_rent_car).setOnClickListener(presenter)
        getView()!!.findViewById<TextView>(R.id.tv_homepage_plats_used_car).setOnClickListener(presenter)
        getView()!!.findViewById<ImageView>(R.id.iv_homepage_plats_violation).setOnClickListener(presenter)
        getView()!!.findViewById<TextView>(R.id.tv_homepage_plats_violation).setOnClickListener(presenter)
        // Pull-to-refresh also goes to the presenter; the spinner itself is switched by
        // showLoading and hideLoading.
        getView()!!.findViewById<ScrollChildSwipeRefreshLayout>(R.id.sr_homepage_main).setOnRefreshListener(presenter)
        getView()!!.findViewById<ImageView>(R.id.iv_homepage_msg).setOnClickListener(presenter)
        getView()!!.findViewById<TextView>(R.id.tv_homepage_city).setOnClickListener(presenter)
        getView()!!.findViewById<ImageView>(R.id.iv_homepage_buy_car).setOnClickListener(presenter)
        getView()!!.findViewById<ImageView>(R.id.iv_homepage_join).setOnClickListener(presenter)
        getView()!!.findViewById<ImageView>(R.id.iv_homepage_plats_replacement).setOnClickListener(presenter)
        getView()!!.findViewById<TextView>(R.id.tv_homepage_plats_replacement).setOnClickListener(presenter)
        getView()!!.findViewById<ImageView>(R.id.iv_homepage_plats_finance).setOnClickListener(presenter)
        getView()!!.findViewById<TextView>(R.id.tv_homepage_plats_finance).setOnClickListener(presenter)
        getView()!!.findViewById<ImageView>(R.id.iv_homepage_plats_insurance).setOnClickListener(presenter)
        getView()!!.findViewById<TextView>(R.id.tv_homepage_plats_insurance).setOnClickListener(presenter)
        getView()!!.findViewById<ImageView>(R.id.iv_homepage_plats_extension).setOnClickListener(presenter)
        getView()!!.findViewById<TextView>(R.id.tv_homepage_plats_extension).setOnClickListener(presenter)
    }


    override fun onStop() {
        super.onStop()
        // Paired with the re-registration in onResume. While the fragment is stopped no location
        // events arrive, but because the subscription is sticky the latest one is replayed on
        // re-registration.
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // onViewCreated has already registered before the first onResume, and EventBus rejects
        // registering the same subscriber twice, so the check is required.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        Timber.i("onResume")

    }

    /**
     * Sticky, so it also receives the location posted before registration. No threadMode is given,
     * so it runs on the posting thread, and the label update relies on that thread being the main
     * thread.
     */
    @Subscribe(sticky = true)
    override fun onLocationListener(location: AMapLocation) {
        mLocation = location
        // substringBefore drops the marker character and everything after it. A city name without
        // the marker is kept whole, because substringBefore returns the full string when the
        // delimiter is missing.
        getView()!!.findViewById<TextView>(R.id.tv_homepage_city).text = location.city.substringBefore("市")
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Kept for the Glide and Toast calls, which need a context outside the view lookups.
        mContext = context
    }

    override fun onDetach() {
        super.onDetach()
        mContext = null
    }

    override fun showBanners(banners: List<HomeBean.BancensBean>?) {
        // Each call reinstalls the loader and image list on the same banner. Glide loads each
        // image path, slides change every 3000 ms, and a null banners list passes null images.
        getView()!!.findViewById<Banner>(R.id.vp_homepage_banner).setImageLoader(object : ImageLoader() {
            override fun displayImage(context: Context, path: Any?, imageView: ImageView) {
                Glide.with(context).load(path).into(imageView)
            }

        }).setImages(banners?.map { it.image }).setDelayTime(3000).setOnBannerListener { i ->
            startActivity(Intent(context, WebViewActivity::class.java).putExtra("bundle", Bundle().apply {
                // The click index i comes from the same order as the mapped images, so banners[i]
                // is the tapped slide; its url opens in WebViewActivity under the BANNER route.
                putInt("route", WebViewRoute.BANNER.route)
                putString("url", banners?.get(i)?.url)
            }))
        }.start()
    }

    /**
     * Kept as a field so a later showArticles call, such as after a refresh, can stop the previous
     * scroller instead of stacking a second one.
     */
    var ticker: Runnable? = null

    override fun showArticles(articles: List<HomeBean.ArticlesBean>?) {
        // The call is ignored when the fragment is detached or the list is null; otherwise the
        // adapter is replaced on every call.
        if (context != null && articles != null) {
            getView()!!.findViewById<NoScrollListView>(R.id.lv_homepage_articles).adapter = ArticleAdapter(context!!, articles)
            getView()!!.findViewById<NoScrollListView>(R.id.lv_homepage_articles).divider = null
            // Item taps are handled by the listener object the presenter exposes, not by this
            // fragment.
            getView()!!.findViewById<NoScrollListView>(R.id.lv_homepage_articles).onItemClickListener = presenter.articleItemListener
            // Auto-scrolling starts only with three or more articles; with one or two the list
            // stays still.
            if (articles.size > 2) {
                var c = 0;
                val list = getView()!!.findViewById<NoScrollListView>(R.id.lv_homepage_articles)
                // The list is looked up by the same id each time, so this removes the runnable
                // posted to it by the previous call.
                list.removeCallbacks(ticker)
                // Runs on the main thread, which view calls need, at 0, 3000, 6000 ms… while the list
                // is attached, and scrolls to positions 0, 1, 2… with a 1000 ms animation; c keeps
                // counting up and is never reset.
                ticker = object : Runnable {
                    override fun run() {
                        list.smoothScrollToPositionFromTop(c++, 0, 1000)
                        list.postDelayed(this, 3000)
                    }
                }
                // Posted rather than run inline, so the first scroll happens after the new
                // adapter's rows are laid out.
                list.post(ticker)
            }
        }
    }

    override fun showPlats(platsBeans: List<HomeBean.PlatsBean>?) {
        // A null list leaves the current sections untouched. Each plat becomes one section chosen
        // by csss 1, 2 or 3, and any other value is skipped without moving the anchor. Example:
        // csss values 1, 5, 3 give a style-1 section under the banner, nothing for 5, then a
        // style-3 section under the style-1 one.
        platsBeans?.let {
            // A refresh replaces the sections shown before; the banner, the first child, stays.
            getView()!!.findViewById<ConstraintLayout>(R.id.cl_homepage).apply { removeViews(1, childCount - 1) }
            // Holds the id each new section is anchored below. It starts at the banner and moves
            // to every section that is added.
            var lastView = R.id.vp_homepage_banner
            for (plat in platsBeans) {
                when (plat.csss) {
                    1 -> {
                        // The parent is passed only to build layout params; the view is attached
                        // by the addView call further down.
                        val view = LayoutInflater.from(context).inflate(R.layout.view_homepage_style1, getView()!!.findViewById(R.id.cl_homepage), false);
                        // A fresh id lets the ConstraintSet address this view and lets the next
                        // section anchor to it.
                        view.id = View.generateViewId()
                        view.findViewById<TextView>(R.id.tv_homepage_style1_title).text = plat.name
                        plat.details?.forEach { bean ->
                            when (bean.ord) {
                                1 -> {
                                    Glide.with(mContext!!).load(bean.image)
                                        .into(view.findViewById<ImageView>(R.id.iv_homepage_style1_img1)
                                            .also { img -> presenter.bindClick(img, bean.url) })
                                    view.findViewById<TextView>(R.id.tv_homepage_style1_img1_title).text =
                                        bean.title
                                    view.findViewById<TextView>(R.id.tv_homepage_style1_img1_subtitle).text =
                                        bean.stitle
                                }
                                2 -> {
                                    Glide.with(mContext!!).load(bean.image)
                                        .into(view.findViewById<ImageView>(R.id.iv_homepage_style1_img2)
                                            .also { img -> presenter.bindClick(img, bean.url) })
                                    view.findViewById<TextView>(R.id.tv_homepage_style1_img2_title).text =
                                        bean.title
                                    view.findViewById<TextView>(R.id.tv_homepage_style1_img2_subtitle).text =
                                        bean.stitle
                                }
                                3 -> {
                                    Glide.with(mContext!!).load(bean.image)
                                        .into(view.findViewById<ImageView>(R.id.iv_homepage_style1_img3)
                                            .also { img -> presenter.bindClick(img, bean.url) })
                                    view.findViewById<TextView>(R.id.tv_homepage_style1_img3_title).text =
                                        bean.title
                                    view.findViewById<TextView>(R.id.tv_homepage_style1_img3_subtitle).text =
                                        bean.stitle
                                }
                            }
                        }
                        // The view must be a child before the clone, otherwise the copied set has
                        // no entry for it to constrain.
                        getView()!!.findViewById<ConstraintLayout>(R.id.cl_homepage).addView(view)
                        val constraintSet = ConstraintSet()
                        constraintSet.clone(getView()!!.findViewById<ConstraintLayout>(R.id.cl_homepage))
                        // Only the section directly under the banner gets the dp_10 top gap. If
                        // context is null, that section falls back to no margin.
                        if (lastView == R.id.vp_homepage_banner && context != null) {
                            constraintSet.connect(view.id, ConstraintSet.TOP, lastView, ConstraintSet.BOTTOM, context!!.resources.getDimensionPixelSize(R.dimen.dp_10))
                        } else {
                            constraintSet.connect(view.id, ConstraintSet.TOP, lastView, ConstraintSet.BOTTOM)
                        }
                        constraintSet.connect(view.id, ConstraintSet.START, R.id.cl_homepage, ConstraintSet.START)
                        constraintSet.connect(view.id, ConstraintSet.END, R.id.cl_homepage, ConstraintSet.END)
                        // applyTo writes the whole cloned set back, including the constraints of
                        // the sections added earlier.
                        constraintSet.applyTo(getView()!!.findViewById(R.id.cl_homepage))
                        lastView = view.id // 更新上一个view的id
                    }
                    2 -> {
                        // Same flow as style 1 with the style-2 layout and view ids.
                        val view = LayoutInflater.from(context).inflate(R.layout.view_homepage_style2, getView()!!.findViewById(R.id.cl_homepage), false);
                        view.id = View.generateViewId()
                        view.findViewById<TextView>(R.id.tv_homepage_style2_title).text = plat.name
                        plat.details?.forEach { bean ->
                            when (bean.ord) {
                                1 -> {
                                    Glide.with(mContext!!).load(bean.image)
                                        .into(view.findViewById<ImageView>(R.id.iv_homepage_style2_img1)
                                            .also { img -> presenter.bindClick(img, bean.url) })
                                    view.findViewById<TextView>(R.id.tv_homepage_style2_img1_title).text =
                                        bean.title
                                    view.findViewById<TextView>(R.id.tv_homepage_style2_img1_subtitle).text =
                                        bean.stitle
                                }
                                2 -> {
                                    Glide.with(mContext!!).load(bean.image)
                                        .into(view.findViewById<ImageView>(R.id.iv_homepage_style2_img2)
                                            .also { img -> presenter.bindClick(img, bean.url) })
                                    view.findViewById<TextView>(R.id.tv_homepage_style2_img2_title).text =
                                        bean.title
                                    view.findViewById<TextView>(R.id.tv_homepage_style2_img2_subtitle).text =
                                        bean.stitle
                                }
                                3 -> {
                                    Glide.with(mContext!!).load(bean.image)
                                        .into(view.findViewById<ImageView>(R.id.iv_homepage_style2_img3)
                                            .also { img -> presenter.bindClick(img, bean.url) })
                                    view.findViewById<TextView>(R.id.tv_homepage_style2_img3_title).text =
                                        bean.title
                                    view.findViewById<TextView>(R.id.tv_homepage_style2_img3_subtitle).text =
                                        bean.stitle
                                }
                            }
                        }
                        getView()!!.findViewById<ConstraintLayout>(R.id.cl_homepage).addView(view)
                        val constraintSet = ConstraintSet()
                        constraintSet.clone(getView()!!.findViewById<ConstraintLayout>(R.id.cl_homepage))
                        if (lastView == R.id.vp_homepage_banner && context != null) {
                            constraintSet.connect(view.id, ConstraintSet.TOP, lastView, ConstraintSet.BOTTOM, context!!.resources.getDimensionPixelSize(R.dimen.dp_10))
                        } else {
                            constraintSet.connect(view.id, ConstraintSet.TOP, lastView, ConstraintSet.BOTTOM)
                        }
                        constraintSet.connect(view.id, ConstraintSet.START, R.id.cl_homepage, ConstraintSet.START)
                        constraintSet.connect(view.id, ConstraintSet.END, R.id.cl_homepage, ConstraintSet.END)
                        constraintSet.applyTo(getView()!!.findViewById(R.id.cl_homepage))
                        lastView = view.id // 更新上一个view的id
                    }
                    3 -> {
                        // Single-image section with the same anchoring rules as the other styles.
                        val view = LayoutInflater.from(context).inflate(R.layout.view_homepage_style3, getView()!!.findViewById(R.id.cl_homepage), false);
                        view.id = View.generateViewId()
                        view.findViewById<TextView>(R.id.tv_homepage_style3_title).text = plat.name
                        // Only the first detail is used. A null or empty details list loads null.
                        val builder = Glide.with(mContext!!).load(plat.details?.firstOrNull()?.image)
                        val img = view.findViewById<ImageView>(R.id.iv_homepage_style3_img)
                        // A null url is still passed on when details is null or empty.
                        presenter.bindClick(img, plat.details?.firstOrNull()?.url)
                        builder.into(img)
                        getView()!!.findViewById<ConstraintLayout>(R.id.cl_homepage).addView(view)
                        val constraintSet = ConstraintSet()
                        constraintSet.clone(getView()!!.findViewById<ConstraintLayout>(R.id.cl_homepage))
                        if (lastView == R.id.vp_homepage_banner && context != null) {
                            constraintSet.connect(view.id, ConstraintSet.TOP, lastView, ConstraintSet.BOTTOM, context!!.resources.getDimensionPixelSize(R.dimen.dp_10))
                        } else {
                            constraintSet.connect(view.id, ConstraintSet.TOP, lastView, ConstraintSet.BOTTOM)
                        }
                        constraintSet.connect(view.id, ConstraintSet.START, R.id.cl_homepage, ConstraintSet.START)
                        constraintSet.connect(view.id, ConstraintSet.END, R.id.cl_homepage, ConstraintSet.END)
                        constraintSet.applyTo(getView()!!.findViewById(R.id.cl_homepage))
                        lastView = view.id // 更新上一个view的id
                    }
                }
            }
        }
    }


    override fun showLoading() {
        // Shows the swipe layout's own spinner, the same one a user pull shows.
        getView()!!.findViewById<ScrollChildSwipeRefreshLayout>(R.id.sr_homepage_main).isRefreshing =
            true
    }

    override fun hideLoading() {
        getView()!!.findViewById<ScrollChildSwipeRefreshLayout>(R.id.sr_homepage_main).isRefreshing =
            false
    }

    override fun showMessage(message: String) {
        // Uses the attached context; once detached, mContext is null.
        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show()
    }

    override fun showCityPicker() {
        // activity is null when the fragment is detached, and then a null manager is passed to the
        // picker.
        CityPicker.getInstance().setFragmentManager(activity?.supportFragmentManager)
            .setLocatedCity(mLocation?.city).setOnPickListener(object : OnPickListener {
                override fun onPick(position: Int, data: NewCity?) {
                    // Only the label changes; mLocation keeps the located city, so the picker
                    // keeps showing it the next time it opens.
                    data?.city_name?.let {
                        getView()!!.findViewById<TextView>(R.id.tv_homepage_city).text = it
                    }
                }

                override fun onLocate() {
                    // Shows a message and does not retry locating.
                    showMsg("定位失败，请手动选择城市")
                }
            }).show()


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //处理扫描结果（在界面上显示）
        if (requestCode == 1 && data != null) {
            // result_type 1 shows the result string and 2 shows a failure toast. getInt returns 0
            // for a missing key, so extras without a type, or with any other value, show nothing.
            data.extras?.let { bundle ->
                if (bundle.getInt("result_type") == 1) {
                    val result = bundle.getString("result_string")
                    Toast.makeText(context, "解析结果:$result", Toast.LENGTH_LONG).show()
                } else if (bundle.getInt("result_type") == 2) {
                    Toast.makeText(context, "解析二维码失败", Toast.LENGTH_LONG)
                        .show()
                }
            }
        }
    }
}
