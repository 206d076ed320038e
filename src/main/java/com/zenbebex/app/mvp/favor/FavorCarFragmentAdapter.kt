/*
 * Serves a fixed, caller-supplied list of fragments to a ViewPager, one page per list element in
 * list order.
 */
package com.zenbebex.app.mvp.favor

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class FavorCarFragmentAdapter(
    fm: FragmentManager,
    val fragments: List<Fragment>
) : FragmentPagerAdapter
    (fm) {
    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

}
