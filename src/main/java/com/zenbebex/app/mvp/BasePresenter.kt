/*
 * Declares start, which ArticleFragment calls once its view is built.
 */
package com.zenbebex.app.mvp

interface BasePresenter {

    fun start()
}
