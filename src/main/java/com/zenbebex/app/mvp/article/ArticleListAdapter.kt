/*
 * Binds a fixed list of article rows to grid cells, loading each row's image with Glide and
 * showing its intr text. Cells are recycled: each newly inflated view stores a ViewHolder in its
 * tag, and that holder is reused when the grid passes the view back.
 */
package com.zenbebex.app.mvp.article

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.zenbebex.app.R
import com.zenbebex.app.http.bean.ArticleListBean

class ArticleListAdapter(private val context: Context, private val list: List<ArticleListBean.RowsBean>) : BaseAdapter() {
    override fun getView(position: Int, conView: View?, parent: ViewGroup?): View {

        val view: View
        val holder: ViewHolder

        if (conView != null) {
            view = conView
            // Recycled views come from the else branch below, so their tag holds a ViewHolder.
            holder = conView.tag as ViewHolder
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_article_gv, null)
            holder = ViewHolder(view)
            view.tag = holder
        }
        // 从集合中取出item条目对应的数据对象
        // 加载图片
        Glide.with(context).load(list[position].img).into(holder.mImageView);

        // 加载文字提示
        holder.mTextView.text = list[position].intr

        // 返回条目视图
        return view
    }

    override fun getItem(position: Int): Any {
        return list[position]
    }

    override fun getItemId(position: Int): Long {

        // Uses the row's own id, so ids follow the data rather than the position.
        return list[position].id.toLong()
    }

    override fun getCount(): Int {

        return list.size
    }

    class ViewHolder(view: View) {
        val mImageView: ImageView = view.findViewById(R.id.iv_article_image)
        val mTextView: TextView = view.findViewById(R.id.tv_article_hint)

    }
}
