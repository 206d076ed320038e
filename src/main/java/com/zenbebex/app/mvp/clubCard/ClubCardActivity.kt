/*
 * Hosts the club card screens in one container and swaps fragments into it, building each
 * fragment, its bundle and, where one is used, its presenter. On creation it registers with
 * ActivityUtils under its simple class name. It then shows either the buy screen or the card list,
 * depending on the launching intent. Fragments call back through switchFragment with an integer
 * tag and an optional bundle, and the tag picks the next screen.
 */
package com.zenbebex.app.mvp.clubCard

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.zenbebex.app.R
import com.zenbebex.app.mvp.CommonInterface
import com.zenbebex.app.util.ActivityUtils
import com.zenbebex.app.util.showFragment
import com.zenbebex.app.util.showFragment2

class ClubCardActivity : AppCompatActivity(), CommonInterface.fragmentHookWithDataAndTag {
    companion object {
        const val CARDDETAIL = 0
        const val BUYCARD = 1
        const val BUYDETAIL = 2
    }

    /**
     * Tags other than the three constants are ignored, so the current fragment stays on screen.
     */
    override fun switchFragment(fragmentTag: Int, bundle: Bundle?) {
        when (fragmentTag) {
            CARDDETAIL -> {
                val cardDetailFragment = CardDetailFragment()
                cardDetailFragment.arguments = bundle
                // The result is not kept: the presenter's init assigns itself to the fragment,
                // which holds the only reference.
                CardDetailPresenter(cardDetailFragment)
                showFragment2(R.id.fl_club_card_container, cardDetailFragment)
            }
            BUYCARD -> {
                val buyCardFragment = BuyCardFragment()
                buyCardFragment.setHook(this)
                BuyCardPresenter(buyCardFragment)
                showFragment2(R.id.fl_club_card_container, buyCardFragment)
            }
            BUYDETAIL -> {
                val buyDetailFragment = BuyDetailFragment()
                buyDetailFragment.arguments = bundle
                showFragment2(R.id.fl_club_card_container, buyDetailFragment)
            }
            else -> {

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_club_card)
        this::class.java.simpleName
        ActivityUtils.getInstance().addActivity(this::class.java.simpleName, this)
        // The card list below is shown only when the intent or its "bundle" extra is null. With a
        // bundle, any destination besides BUYCARD adds no fragment, and that includes a missing
        // key, which getInt reads as 0.
        intent?.getBundleExtra("bundle")?.getInt("destination")?.let {
            when (it) {
                ClubCardActivity.BUYCARD -> {
                    val buyCardFragment = BuyCardFragment()
                    buyCardFragment.setHook(this)
                    BuyCardPresenter(buyCardFragment)
                    showFragment(R.id.fl_club_card_container, buyCardFragment)
                }
            }
        } ?: apply {
            val myCardFragment = MyCardFragment()
            myCardFragment.setHook(this)
            MyCardPresenter(myCardFragment)
            showFragment(R.id.fl_club_card_container, myCardFragment)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
