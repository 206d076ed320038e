/*
 * Presenter for the home page: it turns taps on home entries into activity launches and loads the
 * home data into the view. The constructor registers itself as the view's presenter and gets the
 * repository. start is also called by onRefresh. It calls the repository's refresh, then runs a
 * coroutine that shows loading, fetches on the network context and passes results or messages back
 * to the view on the UI context. Every outcome hides the loading indicator.
 */
package com.zenbebex.app.mvp.home

import android.os.Bundle
import android.view.View
import android.widget.AdapterView

import com.zenbebex.app.R
import com.zenbebex.app.data.AppExecutors
import com.zenbebex.app.data.home.HomeRemoteDataSource
import com.zenbebex.app.data.home.HomeRepository
import com.zenbebex.app.mvp.article.ArticleActivity
import com.zenbebex.app.mvp.evaluate.EvaluateActivity
import com.zenbebex.app.mvp.login.LoginActivity
import com.zenbebex.app.mvp.msgBox.MsgBoxActivity
import com.zenbebex.app.mvp.newcar.NewCarActivity
import com.zenbebex.app.mvp.rent.RentActivity
import com.zenbebex.app.mvp.usedcar.UsedCarActivity
import com.zenbebex.app.mvp.violation.ViolationActivity
import com.zenbebex.app.mvp.webview.WebViewActivity
import com.zenbebex.app.mvp.webview.WebViewRoute
import com.zenbebex.app.util.ConstantUtil
import com.orhanobut.hawk.Hawk

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomePagePresenter(
    val homePageView: HomeContract.HomePageView
) : HomeContract.HPresenter {
    /**
     * The item position and id are ignored, so every article item opens ArticleActivity with no
     * extras.
     */
    override var articleItemListener: AdapterView.OnItemClickListener = AdapterView.OnItemClickListener { _, _, _, _ ->
        homePageView.startActivity(ArticleActivity::class.java, null)
    }

    private val homeRepository: HomeRepository

    init {
        // The view gets its presenter reference here, so the view must already exist when the
        // presenter is built.
        homePageView.presenter = this
        homeRepository = HomeRepository.getInstance(HomeRemoteDataSource.getInstance())
    }

    /**
     * Pull-to-refresh runs the whole start path again, including the repository refresh and the
     * loading indicator.
     */
    override fun onRefresh() {
        start()
    }

    // View ids of the home page entries
    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch, so the click does nothing.
        val id = v?.id
        when (id) {
            // Each branch pairs an image id with a text id, so tapping an icon or its label opens
            // the same screen.
            R.id.iv_homepage_plats_rent_car, R.id.tv_homepage_plats_rent_car -> {
                homePageView.startActivity(RentActivity::class.java, null)
            }
            R.id.iv_homepage_plats_new_car, R.id.tv_homepage_plats_new_car -> {
                homePageView.startActivity(NewCarActivity::class.java, null)
            }
            R.id.iv_homepage_plats_used_car, R.id.tv_homepage_plats_used_car -> {
                homePageView.startActivity(UsedCarActivity::class.java, null)
            }
            R.id.iv_homepage_plats_violation, R.id.tv_homepage_plats_violation -> {
                //违章查询
                homePageView.startActivity(ViolationActivity::class.java, null)
            }
            R.id.iv_homepage_plats_replacement, R.id.tv_homepage_plats_replacement -> {
                homePageView.startActivity(EvaluateActivity::class.java, null)
            }
            R.id.iv_homepage_plats_finance, R.id.tv_homepage_plats_finance -> {
                // WebViewActivity reads its page from the "url" key; these entries send no route,
                // unlike the join entry below.
                val bundle = Bundle().apply { putString("url", ConstantUtil.FINANCE) }
                homePageView.startActivity(WebViewActivity::class.java, bundle)
            }
            R.id.iv_homepage_plats_insurance, R.id.tv_homepage_plats_insurance -> {
                val bundle = Bundle().apply { putString("url", ConstantUtil.INSURANCE) }
                homePageView.startActivity(WebViewActivity::class.java, bundle)
            }
            R.id.iv_homepage_plats_extension, R.id.tv_homepage_plats_extension -> {
                val bundle = Bundle().apply { putString("url", ConstantUtil.EXTENSION) }
                homePageView.startActivity(WebViewActivity::class.java, bundle)

            }
            // This entry opens the same EvaluateActivity as the replacement entry.
            R.id.iv_homepage_buy_car -> {
                homePageView.startActivity(EvaluateActivity::class.java, null)
            }
            R.id.iv_homepage_join -> {
                val bundle = Bundle()
                bundle.putString("url", ConstantUtil.JOIN)
                bundle.putInt("route", WebViewRoute.JOIN.route)
                homePageView.startActivity(WebViewActivity::class.java, bundle)
            }
            R.id.iv_homepage_msg -> {
                //信息
                if (Hawk.contains("login_info")) {
                    homePageView.startActivity(MsgBoxActivity::class.java, null)

                } else {
                    homePageView.startActivity(LoginActivity::class.java, null)
                }
            }
            R.id.tv_homepage_city -> {
                //城市
                homePageView.showCityPicker()
            }
        }
    }

    override fun bindClick(view: View, url: String?) {
        // This replaces any click listener the view already had. The url is captured when bind
        // runs, and a null url is still put under "url".
        view.setOnClickListener {
            val bundle = Bundle().apply { putString("url", url) }
            homePageView.startActivity(WebViewActivity::class.java, bundle)
        }
    }

    override fun start() {
        // refresh runs on the calling thread before the coroutine starts, so it completes before
        // the fetch begins.
        homeRepository.refresh()
        // Launching on the UI context lets showLoading touch the view directly; the fetch then
        // moves to the network context.
        GlobalScope.launch(AppExecutors.uiCountext) {
            homePageView.showLoading()
            withContext(AppExecutors.networkContext) {
                val homeDataResult = homeRepository.getHomedata()
                when (homeDataResult) {
                    is com.zenbebex.app.data.Result.Success -> {
                        // errno 0 counts as success; any other value shows errmsg, and only when
                        // it is non-null, so a null message just hides loading.
                        if (homeDataResult.data.errno == 0) {
                            // View calls must switch back to the UI context because this block
                            // runs on the network context.
                            withContext(AppExecutors.uiCountext) {
                                val homeBean = homeDataResult.data.data
                                homePageView.showBanners(homeBean.bancens)
                                homePageView.showArticles(homeBean.articles)
                                homePageView.showPlats(homeBean.plats)
                                homePageView.hideLoading()
                            }
                        } else {
                            withContext(AppExecutors.uiCountext) {
                                homePageView.hideLoading()
                                homeDataResult.data.errmsg?.let { homePageView.showMessage(it) }
                            }
                        }
                    }
                    is com.zenbebex.app.data.Result.Error -> {
                        // A failed request shows a fixed message instead of any server text.
                        withContext(AppExecutors.uiCountext) {
                            homePageView.hideLoading()
                            homePageView.showMessage("加载失败")
                        }
                    }
                }
            }
        }
    }
}
