package com.zenbebex.app.mvp.home

import android.view.View

import com.zenbebex.app.R

/**
 * Every tab change goes through switchFragment, which keeps currentTab in step with what is shown.
 */
class HomePresenter(val view: HomeContract.View) : HomeContract.Presenter, View.OnClickListener {
    final override var currentTab: Int

    companion object {
        const val HOMEPAGE = 1
        const val SERVICE = 2
        const val WASH = 3
        const val MINE = 4
        const val LIST = 5
        const val MAP = 6
    }

    /**
     * Shows HOMEPAGE directly, because switchFragment(HOMEPAGE) would return early once currentTab
     * already equals HOMEPAGE.
     */
    init {
        currentTab = HOMEPAGE
        view.showTab(HOMEPAGE)
        view.showFragment(HOMEPAGE)
    }

    /**
     * Back press exits only from HOMEPAGE. From LIST it goes back to MAP, from any other tab
     * to HOMEPAGE, and the press is consumed.
     */
    override fun canExit(): Boolean {
        if (currentTab == HOMEPAGE) return true
        else if (currentTab == LIST) switchFragment(MAP)
        else switchFragment(HOMEPAGE)
        return false
    }

    override fun start() {
    }

    override fun switchFragment(pageIndex: Int) {
        // Reselecting the shown tab does nothing; otherwise hiddenTab would hide the tab just
        // shown.
        if (currentTab == pageIndex) return
        view.hiddenTab(currentTab)
        view.showFragment(pageIndex)
        view.showTab(pageIndex)
        // Updated last, since hiddenTab above needs the previous tab.
        currentTab = pageIndex
    }

    override fun onClick(v: View) {
        // No view here maps to LIST or MAP.
        when (v.id) {
            R.id.iv_home_tabs_homepage, R.id.tv_home_tabs_homepage -> {
                switchFragment(HOMEPAGE)
            }
            R.id.iv_home_tabs_service, R.id.tv_home_tabs_service -> {
                switchFragment(SERVICE)
            }
            R.id.iv_home_tabs_wash, R.id.tv_home_tabs_wash -> {
                switchFragment(WASH)
            }
            R.id.iv_home_tabs_mine, R.id.tv_home_tabs_mine -> {
                switchFragment(MINE)
            }
        }
    }
}
