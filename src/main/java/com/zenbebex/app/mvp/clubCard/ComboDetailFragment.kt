/*
 * Shows the combos of one club card in a list with pull-to-refresh turned off. The card arrives as
 * a Serializable under the "data" argument, and the list adapter is built straight from it, with
 * no presenter involved.
 */
package com.zenbebex.app.mvp.clubCard

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenbebex.app.R
import com.zenbebex.app.http.bean.MyClubCardResp
import com.zenbebex.app.util.requireView
import com.jcodecraeer.xrecyclerview.XRecyclerView

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class ComboDetailFragment : Fragment() {

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_combo_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a "data" argument the list never gets a layout manager or adapter; if another
        // type is stored there, the cast throws ClassCastException.
        arguments?.getSerializable("data")?.let {
            val card: MyClubCardResp.RowsBean = it as MyClubCardResp.RowsBean
            requireView().findViewById<XRecyclerView>(R.id.rv_combo_detail).layoutManager = LinearLayoutManager(context)
            requireView().findViewById<XRecyclerView>(R.id.rv_combo_detail).setPullRefreshEnabled(false)
            requireView().findViewById<XRecyclerView>(R.id.rv_combo_detail).adapter = CardComboRecyclerAdapter(card)
        }
    }
}
