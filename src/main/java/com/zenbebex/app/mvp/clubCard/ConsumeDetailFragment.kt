package com.zenbebex.app.mvp.clubCard

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenbebex.app.R
import com.zenbebex.app.data.AppExecutors
import com.zenbebex.app.http.RetrofitSingleton
import com.zenbebex.app.http.bean.LoginBean
import com.zenbebex.app.http.bean.MyClubCardResp
import com.zenbebex.app.http.bean.requestBean.ConsumeDetailReq
import com.zenbebex.app.util.CommonUtil
import com.zenbebex.app.util.DesUtil
import com.zenbebex.app.util.requireView
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.orhanobut.hawk.Hawk

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * File-private, so the same names in sibling files do not clash.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * The consumption records of the card passed under "data", fetched once when the view is created.
 */
class ConsumeDetailFragment : Fragment() {

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_consume_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments, or no "data" entry, the list stays empty, as in ComboDetailFragment.
        arguments?.getSerializable("data")?.let {
            val card: MyClubCardResp.RowsBean = it as MyClubCardResp.RowsBean
            requireView().findViewById<XRecyclerView>(R.id.rv_consume_detail).layoutManager = LinearLayoutManager(context)
            requireView().findViewById<XRecyclerView>(R.id.rv_consume_detail).setPullRefreshEnabled(false)
            GlobalScope.launch(AppExecutors.networkContext) {
                try {
                    // The card is identified by the row id; cardId is untyped in MyClubCardResp.
                    val response = RetrofitSingleton.instant.fetchConsumeDetail(
                            Hawk.get<LoginBean>("login_info").token,
                            DesUtil.encrypt(CommonUtil.toJson(ConsumeDetailReq(card.id)))
                    ).await()
                    // A nonzero errno leaves the list empty, as any exception does.
                    if (response.errno == 0) {
                        withContext(AppExecutors.uiCountext) {
                            view.findViewById<XRecyclerView>(R.id.rv_consume_detail).adapter = ConsumeDetailRecyclerAdapter(response.data)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
