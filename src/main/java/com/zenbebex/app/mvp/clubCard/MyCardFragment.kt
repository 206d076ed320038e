/*
 * Shows the user's club cards in a list, with a buy-card button, and acts as the view for a
 * ClubCardContract.Presenter. The presenter supplies the list adapter and handles button clicks,
 * while the back arrow finishes the host activity. Navigation goes up to the activity through the
 * hook: switchFragment wraps the chosen card in a bundle and hands it over. The presenter must be
 * assigned before the view is created; without a hook, navigation requests are dropped.
 */
package com.zenbebex.app.mvp.clubCard

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zenbebex.app.R
import com.zenbebex.app.http.bean.MyClubCardResp
import com.zenbebex.app.mvp.CommonInterface
import com.zenbebex.app.util.requireView
import com.jcodecraeer.xrecyclerview.XRecyclerView

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class MyCardFragment : Fragment(), ClubCardContract.View {

    private var hook: CommonInterface.fragmentHookWithDataAndTag? = null
    /**
     * The card goes under "data", the key that ComboDetailFragment reads back with
     * getSerializable.
     */
    override fun switchFragment(fragmentTag: Int, data: MyClubCardResp.RowsBean?) {
        hook?.let {
            val bundle = Bundle()
            bundle.putSerializable("data", data)
            it.switchFragment(fragmentTag, bundle)
        }
    }

    /**
     * Reading it before it is assigned, as onViewCreated does, throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var presenter: ClubCardContract.Presenter
    fun setHook(hook: CommonInterface.fragmentHookWithDataAndTag) {
        this.hook = hook
    }

    override fun finish() {
        activity?.finish()
    }

    override fun showMsg(msg: String) {
        super.showMsg(msg)
    }

    override fun startActivity(cls: Class<*>, bundle: Bundle?) {

    }

    override fun startActivityForResult(cls: Class<*>, bundle: Bundle?) {

    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_my_card, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_buy_card).setOnClickListener(presenter)
        requireView().findViewById<ImageView>(R.id.iv_my_card_back).setOnClickListener {
            finish()
        }
        requireView().findViewById<XRecyclerView>(R.id.rv_my_card).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<XRecyclerView>(R.id.rv_my_card).adapter = presenter.adapter
        requireView().findViewById<XRecyclerView>(R.id.rv_my_card).setPullRefreshEnabled(false)
        // Started last, after the adapter is attached to the list.
        presenter.start()
    }

}
