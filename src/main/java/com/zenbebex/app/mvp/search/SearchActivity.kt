package com.zenbebex.app.mvp.search

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.zenbebex.app.R
import com.zenbebex.app.util.showFragment

/**
 * SearchFragment sets the result: RESULT_OK with the chosen row under "bean", or RESULT_CANCELED.
 */
class SearchActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        val fragment = SearchFragment()
        // The presenter's init sets fragment.presenter, which onViewCreated reads.
        SearchPresenter(fragment)
        showFragment(R.id.fl_search_container, fragment)
    }
}
