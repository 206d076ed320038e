/*
 * Pairs the article screen's view and presenter: the presenter loads article data, owns the grid
 * adapter and receives grid item clicks, while the view supplies a context and attaches that
 * adapter.
 */
package com.zenbebex.app.mvp.article

import android.content.Context
import android.widget.AdapterView

import com.zenbebex.app.mvp.BasePresenter
import com.zenbebex.app.mvp.BaseViewOld

interface ArticleContract {

    interface View: BaseViewOld<Presenter> {
        // 获取上下文
        val mContext : Context?
        // 设置GridView的适配器
        fun setGrideViewAdapter()

    }

    interface Presenter: BasePresenter, AdapterView.OnItemClickListener {
        // 查询数据
        fun fetchArticalData()

        // 设置适配器
        var articleListAdapter : ArticleListAdapter
        

    }

}
