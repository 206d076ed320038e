/*
 * Hosts the favorite-car screen by creating the fragment, pairing it with a presenter, and placing
 * the fragment in the layout container.
 */
package com.zenbebex.app.mvp.favor

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.zenbebex.app.R
import com.zenbebex.app.util.showFragment

class FavorCarActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_favor_car)

        val favorCarFragment = FavorCarFragment()

        // The presenter attaches itself to the view
        FavorCarPresenter(favorCarFragment)
        // The presenter is created first because the fragment's onViewCreated reads its lateinit
        // presenter.
        showFragment(R.id.fl_favor_car_container, favorCarFragment)
    }
}
