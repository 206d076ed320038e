/*
 * Shows the article grid and ties it to a presenter assigned from outside. The presenter must be
 * set before onViewCreated, which registers it as the grid's click listener, sets the header title
 * and back action, then calls start. setGrideViewAdapter later attaches the presenter's
 * articleListAdapter to the same grid. mContext holds the attached context from onAttach until
 * onDetach clears it.
 */
package com.zenbebex.app.mvp.article

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView

import com.zenbebex.app.R
import com.zenbebex.app.customerView.HeaderView

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class ArticleFragment: Fragment(), ArticleContract.View {

    override var mContext: Context? = null
    /**
     * lateinit, so it must be assigned before onViewCreated; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var presenter: ArticleContract.Presenter

    override fun setGrideViewAdapter() {
        // Needs the view to exist: getView() is null before onCreateView returns or after the view
        // is destroyed, and !! then throws.
        val gridView = getView()!!.findViewById<GridView>(R.id.gv_article_list)
        gridView.adapter = presenter.articleListAdapter
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        mContext = context
    }

    override fun onDetach() {
        super.onDetach()
        mContext = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {


        return inflater.inflate(R.layout.fragment_article, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val gridView = getView()!!.findViewById(R.id.gv_article_list) as GridView

        // 设置条目的点击监听
        gridView.onItemClickListener = presenter

        // 设置头部
        getView()!!.findViewById<HeaderView>(R.id.article_header).setTitle("汽车社区");
        getView()!!.findViewById<HeaderView>(R.id.article_header).setBackListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Calls this fragment's finish, which closes the hosting activity.
                finish();
            }

        });

        presenter.start()
    }

    override fun startActivity(cls: Class<*>, bundle: Bundle?) {

        val intent = Intent(context, cls)
        intent.putExtra("bundle", bundle)
        startActivity(intent)

    }

    override fun finish() {
        activity?.finish()
    }

    override fun startActivityForResult(cls: Class<*>, bundle: Bundle?) {
    }

}
