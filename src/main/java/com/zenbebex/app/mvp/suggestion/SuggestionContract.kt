/*
 * Pairs the suggestion view with a presenter that also acts as click listener and text watcher for
 * that view's widgets.
 */
package com.zenbebex.app.mvp.suggestion

import android.text.TextWatcher
import com.zenbebex.app.mvp.BasePresenter
import com.zenbebex.app.mvp.BaseViewOld

interface SuggestionContract {
    interface View : BaseViewOld<Presenter> {
        fun setHintText(text: String?)
    }

    interface Presenter : BasePresenter, android.view.View.OnClickListener, TextWatcher
}
