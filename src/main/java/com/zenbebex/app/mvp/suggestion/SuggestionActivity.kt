/*
 * Hosts the suggestion screen by creating the fragment, attaching a presenter to it and showing it
 * in the layout container.
 */
package com.zenbebex.app.mvp.suggestion

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.zenbebex.app.R
import com.zenbebex.app.util.showFragment

class SuggestionActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_suggestion)
        val fragment = SuggestionFragment()
        // Not stored here, because the constructor assigns itself to the fragment's presenter,
        // which onViewCreated later reads.
        SuggestionPresenter(fragment)
        showFragment(R.id.fl_suggestion_container, fragment)
    }
}
