/*
 * Shows the buy-card screen: a back button and a list whose adapter and loading come from the
 * presenter. The presenter assigns itself to the lateinit presenter field in its constructor, so
 * it must be built with this fragment before the view is created, or reading presenter in
 * onViewCreated throws. Card taps arrive at switchFragment, which packs the chosen row into a
 * Bundle and hands it to the hook given through setHook.
 */
package com.zenbebex.app.mvp.clubCard

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.zenbebex.app.R
import com.zenbebex.app.http.bean.AllCardResp
import com.zenbebex.app.mvp.CommonInterface
import com.jcodecraeer.xrecyclerview.XRecyclerView

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class BuyCardFragment : Fragment() ,ClubCardContract.BuyView {
    private var hook:CommonInterface.fragmentHookWithDataAndTag? = null


    /**
     * Does nothing when no hook has been set; otherwise the row goes under key "data" as a
     * Serializable and the tag passes through unchanged.
     */
    override fun switchFragment(fragmentTag: Int, data: AllCardResp.RowsBean) {
        hook?.apply {
            val bundle = Bundle()
            bundle.putSerializable("data",data)
            switchFragment(fragmentTag,bundle)
        }
    }

    override fun finish() {

    }

    override fun startActivity(cls: Class<*>, bundle: Bundle?) {

    }

    override fun startActivityForResult(cls: Class<*>, bundle: Bundle?) {

    }

    override fun showMsg(msg: String) {
        super.showMsg(msg)
    }

    override lateinit var presenter: ClubCardContract.BuyPresenter

    fun setHook(hook: CommonInterface.fragmentHookWithDataAndTag) {
        this.hook = hook
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return  inflater.inflate(R.layout.fragment_buy_card, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getView() is non-null here because onCreateView returned the inflated layout.
        getView()!!.findViewById<ImageView>(R.id.iv_buy_card_back).setOnClickListener {
            activity?.onBackPressed()
        }
        getView()!!.findViewById<XRecyclerView>(R.id.rv_buy_card).layoutManager = LinearLayoutManager(context)
        getView()!!.findViewById<XRecyclerView>(R.id.rv_buy_card).adapter = presenter.adapter
        getView()!!.findViewById<XRecyclerView>(R.id.rv_buy_card).setPullRefreshEnabled(false)
        // Loading starts only after the adapter is attached, so the presenter's later
        // notifyDataSetChanged redraws this list.
        presenter.start()
    }
}
