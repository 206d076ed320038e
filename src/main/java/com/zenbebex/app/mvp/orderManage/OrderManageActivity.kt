package com.zenbebex.app.mvp.orderManage

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.zenbebex.app.R
import com.zenbebex.app.mvp.CommonInterface
import com.zenbebex.app.util.showFragment
import com.zenbebex.app.util.showFragment2
import com.zenbebex.app.util.restoredFragment

class OrderManageActivity : AppCompatActivity() ,CommonInterface.fragmentHookWithData {
    override fun switchFragment(bundle: Bundle?) {
        //展示订单详情
        val detailView = OrderDetailFragment.newInstance(bundle)
        // The constructor registers itself on the fragment, so no reference needs to be kept.
        OrderDetailPresenter(detailView)
        showFragment2(this,R.id.fl_order_manage_container,detailView)
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_manage)
        // A list restored with the activity (rotation, process restore) is reused and set up again;
        // a restored detail, which keeps its arguments, gets its presenter again.
        val listView = restoredFragment<OrderManageFragment>() ?: OrderManageFragment()
        restoredFragment<OrderDetailFragment>()?.let { OrderDetailPresenter(it) }
        listView.setFragmentHook(this)
        // This presenter wires itself to the list fragment the same way.
        OrderManagePresenter(listView)

        showFragment(this,R.id.fl_order_manage_container,listView)
    }
}
