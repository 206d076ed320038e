/*
 * Shows the car-information form of the evaluation flow and passes every user action to the
 * presenter, which calls back into the view methods below. The header's back button, the type,
 * city and time fields, the evaluate button and the mileage input all report to the presenter.
 * When arguments are present, the VinCodeBean stored under "data" preselects the first model and
 * builds a bottom sheet listing all models. The presenter then decides when to show that sheet,
 * the city picker or the month picker, and when to move on to the report.
 */
package com.zenbebex.app.mvp.evaluate

import android.os.Bundle
import android.support.design.widget.BottomSheetDialog
import android.support.v4.app.Fragment
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.zenbebex.app.R
import com.zenbebex.app.customerView.HeaderView
import com.zenbebex.app.http.bean.EvaluateBean
import com.zenbebex.app.http.bean.VinCodeBean
import com.zenbebex.app.http.bean.requestBean.CarEvaluate
import com.zenbebex.app.util.CommonUtil
import com.zenbebex.app.util.requireView
import com.zaaach.citypicker.CityPicker
import com.zaaach.citypicker.adapter.OnPickListener
import com.zaaach.citypicker.model.NewCity

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class CarInfoFragment : Fragment(), EvaluateContract.CarInfoView {
    /**
     * Assigned only in showItem when a context is available, so showType must not run before
     * showItem has built it.
     */
    lateinit var dialog: BottomSheetDialog
    /**
     * Set from outside through the contract, and it must be assigned before onViewCreated because
     * it is registered there as a listener.
     */
    override lateinit var presenter: EvaluateContract.CarInfo

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_car_info, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<HeaderView>(R.id.view_car_info_header).setTitle("车辆信息")
        // Back presses on the header are handled by the presenter, not by this fragment.
        requireView().findViewById<HeaderView>(R.id.view_car_info_header).setBackListener(presenter)

        // The presenter is the one click listener shared by the type, city and time fields and the
        // evaluate button.
        requireView().findViewById<TextView>(R.id.type_content).setOnClickListener(presenter)
        requireView().findViewById<TextView>(R.id.city_content).setOnClickListener(presenter)

        requireView().findViewById<TextView>(R.id.time_content).setOnClickListener(presenter)
        requireView().findViewById<TextView>(R.id.time_content).setOnClickListener(presenter)
        requireView().findViewById<Button>(R.id.btn_evaluate_begin).setOnClickListener(presenter)
        // Registering the presenter as a text watcher lets it see each edit to the mileage field.
        requireView().findViewById<EditText>(R.id.mileage_input).addTextChangedListener(presenter)


        // A bundle given as arguments must hold a VinCodeBean under "data", because the cast does
        // not accept null.
        arguments?.let {
            val bean = it.getSerializable("data") as VinCodeBean
            showItem(bean)
        }

    }

    override fun showItem(vinCodeBean: VinCodeBean) {
        // The first model is selected by default
        vinCodeBean.modelInfo?.let {
            // The presenter and the type label both get the first model, so the form starts out
            // with a valid choice.
            presenter.setType(it[0])
            requireView().findViewById<TextView>(R.id.type_content).text =
                it[0].model_name
        }
        context?.let {
            dialog = BottomSheetDialog(it)
            val diaView = LayoutInflater.from(it).inflate(R.layout.evaluate_bottom_sheet_dialog, null)
            dialog.apply {
                setContentView(diaView)
                setCancelable(true)
                setCanceledOnTouchOutside(true)
            }
            val dialogRecycler = diaView.findViewById<RecyclerView>(R.id.bottom_sheet_recycler)
            val linearLayoutManager = LinearLayoutManager(it)
            linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
            dialogRecycler.layoutManager = linearLayoutManager
            // The models appear as a vertical list split by divider lines.
            dialogRecycler.addItemDecoration(DividerItemDecoration(it, DividerItemDecoration.VERTICAL))
            vinCodeBean.modelInfo?.let { it1 ->
                val evaluateBottomRecyclerAdapter = EvaluateBottomRecyclerAdapter(it1)
                evaluateBottomRecyclerAdapter.setItemClickListener(object : EvaluateBottomRecyclerAdapter.OnItemClickListener {
                    // The index refers to the same list the adapter was built from, so it picks
                    // the model the user tapped; the sheet then closes.
                    override fun onItemClick(view: View, index: Int) {
                        presenter.setType(it1[index])
                        requireView().findViewById<TextView>(R.id.type_content).text = it1[index].model_name
                        dialog.dismiss()
                    }
                })
                dialogRecycler.adapter = evaluateBottomRecyclerAdapter
            }
        }

    }

    override fun showTime(time: Calendar) {
        // The pattern gives a four-digit year and a two-digit month, which matches the year and
        // month columns enabled in the picker.
        requireView().findViewById<TextView>(R.id.time_content).text = SimpleDateFormat("yyyy-MM", Locale.CHINA).format(time.time)
    }

    override fun showTimePicker(calendar: Calendar, selectListener: OnTimeSelectListener) {
        // Of the six columns, only year and month are enabled, and the picked value goes to the
        // presenter's listener.
        TimePickerBuilder(context, selectListener) //年月日时分秒[true, true, true, true, true, true]
            .setType(booleanArrayOf(true, true, false, false, false, false))
            .setDate(calendar)
            .build()
            .show()
    }

    override fun showCity() {

        // The shared CityPicker instance is shown with a fixed located city.
        CityPicker.getInstance()
            .setFragmentManager(activity?.supportFragmentManager)
            .setLocatedCity("金华")
            .setOnPickListener(object : OnPickListener {
                override fun onPick(position: Int, data: NewCity?) {
                    // A pick without a city name changes neither the label nor the presenter.
                    data?.let {
                        it.city_name?.let {
                            requireView().findViewById<TextView>(R.id.city_content).text = it
                            presenter.setZone(data)
                        }

                    }
                }

                override fun onLocate() {
                    // Locating is not done here, so the user is asked to choose a city by hand.
                    showMsg("定位失败，请手动选择城市")
                }
            })
            .show()

    }

    override fun showType() {
        dialog.show()
    }

    override fun gotoReport(data: EvaluateBean, model: CarEvaluate) {
        activity?.let {
            // The soft keyboard is hidden first so it does not stay over the report screen.
            CommonUtil.hideInput(it)
        }

        (activity as EvaluateActivity).gotoReportView(data, model)
    }

    override fun finish() {
        // Leaving goes through the activity's back handling, so whatever the activity does on back
        // also applies here.
        activity?.onBackPressed()
    }

    override fun startActivity(cls: Class<*>, bundle: Bundle?) {}

    override fun startActivityForResult(cls: Class<*>, bundle: Bundle?) {}
}
