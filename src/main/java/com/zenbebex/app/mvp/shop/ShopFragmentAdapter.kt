/*
 * Serves a fixed, ordered fragment list to a ViewPager: position maps straight to the list index
 * and the count is the list size.
 */
package com.zenbebex.app.mvp.shop

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class ShopFragmentAdapter(fm: FragmentManager, fragments: List<Fragment>) : FragmentPagerAdapter(fm) {

    val fragments = fragments

    override fun getItem(position: Int): Fragment {
        return fragments.get(position)
    }

    override fun getCount(): Int {
        return fragments.size
    }
}
