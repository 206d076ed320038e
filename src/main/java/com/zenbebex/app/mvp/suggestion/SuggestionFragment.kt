/*
 * Suggestion screen view. It inflates the layout, and onViewCreated then registers the presenter
 * on the header back button, the text field and the submit button. The presenter calls back into
 * setHintText while the user types and into finish after submitting.
 */
package com.zenbebex.app.mvp.suggestion

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.zenbebex.app.R
import com.zenbebex.app.customerView.HeaderView

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class SuggestionFragment : Fragment(), SuggestionContract.View {

    /**
     * Assigned by SuggestionPresenter's constructor, which must run before onViewCreated reads
     * this property.
     */
    override lateinit var presenter : SuggestionContract.Presenter

    override fun setHintText(text: String?) {
        // Null text leaves the hint as it was.
        if(text == null) return
        val tvSuggestionHint = view!!.findViewById<TextView>(R.id.tv_suggestion_hint)
        // The remaining count is 500 minus the trimmed length, so 20 characters show 480, and text
        // over 500 shows a negative number.
        tvSuggestionHint.text = "还可以输入${500 - text.length}字"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_suggestion, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val head = getView()!!.findViewById<HeaderView>(R.id.head_suggestion)
        head.setTitle("投诉和建议")
        head.setBackListener(presenter)

        getView()!!.findViewById<EditText>(R.id.et_suggestion_content)
            .addTextChangedListener(presenter)

        getView()!!.findViewById<Button>(R.id.btn_suggestion_submit)
            .setOnClickListener(presenter)

    }

    override fun startActivity(cls: Class<*>, bundle: Bundle?) {

    }

    override fun startActivityForResult(cls: Class<*>, bundle: Bundle?) {
    }

    /**
     * Closes the host activity, or does nothing if the fragment is detached.
     */
    override fun finish() {
        activity?.finish()
    }

}
