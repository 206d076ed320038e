/*
 * Hosts a card's detail screen with two tabs, combo and consume, and swaps a child fragment into
 * fl_card_detail_content. Both children are created with this fragment and get its arguments in
 * onViewCreated, and the combo child is shown first. Taps on the two tab headers go to the
 * presenter, which acts as their click listener. showCombo and showConsume restyle both headers
 * and swap the child fragment. presenter must be assigned before onViewCreated, which reads it.
 */
package com.zenbebex.app.mvp.clubCard

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.zenbebex.app.R
import com.zenbebex.app.util.showFragment
import com.zenbebex.app.util.requireView

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class CardDetailFragment : Fragment(), ClubCardContract.DetailView {

    /**
     * Must be assigned before onViewCreated.
     */
    override lateinit var presenter: ClubCardContract.DetailPresenter

    override fun showMsg(msg: String) {
        super.showMsg(msg)
    }

    /**
     * Each child is created once for each CardDetailFragment and reused on every tab switch, so
     * showFragment always receives the same instances.
     */
    val comboDetailFragment = ComboDetailFragment()
    val consumeDetailFragment = ConsumeDetailFragment()

    override fun showCombo() {
        // Without a context the fragment is detached, so the call does nothing instead of failing
        // in requireView.
        this@CardDetailFragment.context?.let { ctx ->
            requireView().findViewById<TextView>(R.id.tv_card_detail_combo)
                .setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            requireView().findViewById<TextView>(R.id.tv_card_detail_combo)
                .setBackgroundResource(R.drawable.card_detail_title1_selected)
            requireView().findViewById<TextView>(R.id.tv_card_detail_consume)
                .setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
            requireView().findViewById<TextView>(R.id.tv_card_detail_consume)
                .setBackgroundResource(R.drawable.card_detail_title2)
            showFragment(R.id.fl_card_detail_content, comboDetailFragment)
        }
    }

    override fun showConsume() {
        this@CardDetailFragment.context?.let { ctx ->
            requireView().findViewById<TextView>(R.id.tv_card_detail_combo)
                .setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
            requireView().findViewById<TextView>(R.id.tv_card_detail_combo)
                .setBackgroundResource(R.drawable.card_detail_title1)
            requireView().findViewById<TextView>(R.id.tv_card_detail_consume)
                .setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            requireView().findViewById<TextView>(R.id.tv_card_detail_consume)
                .setBackgroundResource(R.drawable.card_detail_title2_selected)
            showFragment(R.id.fl_card_detail_content, consumeDetailFragment)
        }
    }

    override fun finish() {
        activity?.onBackPressed()
    }

    override fun startActivity(cls: Class<*>, bundle: Bundle?) {
    }

    override fun startActivityForResult(cls: Class<*>, bundle: Bundle?) {
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_card_detail, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.iv_my_card_back).setOnClickListener {
            finish()
        }
        // The same arguments Bundle is handed to both children, so each reads the same keys this
        // fragment was given.
        comboDetailFragment.arguments = arguments
        consumeDetailFragment.arguments = arguments

        // The combo child is shown directly rather than through showCombo, so the headers keep
        // their layout styling until a tab is tapped.
        showFragment(R.id.fl_card_detail_content, comboDetailFragment)
        // Reading presenter here throws if it was never assigned, because it is lateinit.
        requireView().findViewById<TextView>(R.id.tv_card_detail_combo).setOnClickListener(presenter)
        requireView().findViewById<TextView>(R.id.tv_card_detail_consume).setOnClickListener(presenter)

    }
}
