/*
 * Shows a two-level team list in an expandable list, driven by a presenter that is assigned from
 * outside before the view is created. onViewCreated sets up the header and calls presenter.start.
 * It then builds the adapter over the fragment's own group and child collections. showTeam later
 * rewrites those collections in place and notifies the adapter. Only one group stays expanded at a
 * time.
 */
package com.zenbebex.app.mvp.distribution

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.TextView

import com.zenbebex.app.R
import com.zenbebex.app.customerView.HeaderView
import com.zenbebex.app.http.bean.TeamResp

import java.util.ArrayList

private val ARG_PARAM1 = "param1"
private val ARG_PARAM2 = "param2"

class TeamFragment : Fragment(), DistributionContract.TeamView {

    override fun startActivity(cls: Class<*>, bundle: Bundle?) {

    }

    override fun startActivityForResult(cls: Class<*>, bundle: Bundle?) {
    }

    override fun finish() {
    }

    /**
     * Must be set before onViewCreated, which calls start on it; otherwise accessing it throws.
     */
    override lateinit var presenter: DistributionContract.TPresenter

    override fun showMsg(msg: String) {
        super<DistributionContract.TeamView>.showMsg(msg)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_team, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<HeaderView>(R.id.head_team).setTitle("人车人会员中心")
        view.findViewById<HeaderView>(R.id.head_team).setBackListener {
            activity?.onBackPressed()
        }
        // start runs before the adapter exists. A showTeam call arriving in between still fills
        // the lists, and the adapter built next picks them up.
        presenter.start()
        adapter = MyExpandableListViewAdapter(context!!, groupString, childString)
        view.findViewById<ExpandableListView>(R.id.elv_team).setAdapter(adapter)

        view.findViewById<ExpandableListView>(R.id.elv_team).setOnGroupExpandListener {
            // 只展开一个组，这里是监听，当某个组展开的时候，把其他组都收起来
            for (i in groupString.indices) {
                if (i != it) {
                    view.findViewById<ExpandableListView>(R.id.elv_team).collapseGroup(i)
                }
            }
        }
    }

    override fun showTeam(data: TeamResp) {
        // Without the fragment's view (the user has left) only the lists below are updated.
        view?.findViewById<TextView>(R.id.tv_team_all_number)?.text = "团队总人数：${data.total}人"
        // Labels go into the fixed two-slot array, so index 0 is level one and index 1 is level
        // two, matching the child order below.
        groupString[0] = "一级成员：${data.oneLevel}人"
        groupString[1] = "二级成员：${data.twoLevel}人"
        // Each call replaces the children; a missing list stands as an empty one, so each group
        // keeps its place.
        childString.clear()
        childString.add(data.oneUser ?: emptyList())
        childString.add(data.twoUser ?: emptyList())
        // Null until onViewCreated has run.
        if (adapter != null) {
            adapter!!.notifyDataSetChanged()
        }
    }


    val groupString = arrayOf("一级成员：0人", "二级成员：0人")
    /**
     * Empty until showTeam runs; afterwards it holds exactly two lists, level one then level two.
     */
    val childString = ArrayList<List<TeamResp.UserBean>>()

    var adapter: MyExpandableListViewAdapter? = null
}
