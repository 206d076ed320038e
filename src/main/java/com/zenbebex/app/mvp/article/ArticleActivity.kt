/*
 * Shows ArticleFragment in R.id.fl_article_container; the presenter is built before showFragment.
 */
package com.zenbebex.app.mvp.article

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.zenbebex.app.R
import com.zenbebex.app.util.showFragment

class ArticleActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_article)
        // A new fragment each onCreate, unlike UsedCarActivity, which reuses a restored one.
        val fragment = ArticleFragment()
        // The presenter's init sets fragment.presenter, which onViewCreated reads.
        ArticlePresenter(fragment)
        showFragment(R.id.fl_article_container, fragment)
    }
}
