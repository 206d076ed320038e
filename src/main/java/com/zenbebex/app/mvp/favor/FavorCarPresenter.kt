/*
 * Drives a three-tab favourites screen for new, rent and used cars. Each tab pairs a fragment with
 * its own presenter, and this class routes the host view's clicks to them. The tab index the view
 * passes in picks which child presenter's rows are checked, cleared or deleted. start must run
 * before viewPageAdapter is read. A delete sends the checked ids to the server off the UI thread,
 * then on success drops those rows and refreshes that tab's adapter on the UI context.
 */
package com.zenbebex.app.mvp.favor

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.view.View
import android.widget.TextView

import com.zenbebex.app.R
import com.zenbebex.app.data.AppExecutors
import com.zenbebex.app.http.RetrofitSingleton
import com.zenbebex.app.http.bean.LoginBean
import com.zenbebex.app.http.bean.requestBean.FollowIds
import com.zenbebex.app.util.CommonUtil
import com.zenbebex.app.util.DesUtil
import com.orhanobut.hawk.Hawk

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Registers itself as the view's presenter on construction, so the view can call back into it as
 * soon as the object exists.
 */
class FavorCarPresenter(val mView: FavorCarContract.FavorView) : FavorCarContract.FavorPresenter {


    /**
     * Reading this before start() runs throws UninitializedPropertyAccessException, because it is
     * lateinit.
     */
    override lateinit var viewPageAdapter: FragmentPagerAdapter

    /**
     * Fragments and presenters are created together here, so each tab's presenter exists for the
     * whole life of this object.
     */
    val newCarFavorFragment = NewCarFavorFragment()
    val newCarFavorPresenter = NewCarFavorPresenter(newCarFavorFragment)

    val rentCarFavorFragment = RentCarFavorFragment()
    val rentCarFavorPresenter = RentCarFavorPresenter(rentCarFavorFragment)

    val usedCarFavorFragment = UsedCarFavorFragment()
    val usedCarFavorPresenter = UsedCarFavorPresenter(usedCarFavorFragment)


    /**
     * List order sets the tab index: 0 is new, 1 is rent, 2 is used, matching the when branches
     * below.
     */
    private val fragmentList = listOf<Fragment>(newCarFavorFragment, rentCarFavorFragment, usedCarFavorFragment)

    init {
        mView.presenter = this
    }

    override fun start() {
        viewPageAdapter = FavorCarFragmentAdapter(mView.mFragmentManager, fragmentList)
    }

    /**
     * A single flag shared by all tabs; true means the next tap on the all button selects every
     * row.
     */
    private var toggle = true
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_favor_car_back -> {
                mView.finish()
            }
            R.id.tv_favor_car_cancle -> {
                mView.processDeleteStatus(false)
            }
            R.id.tv_favor_car_edit -> {
                mView.processDeleteStatus(true)
            }
            R.id.btn_favor_car_delete -> {
                mView.handleDelete()
            }
            R.id.tv_favor_car_all -> {
                // On the first tap the view gets true and the label becomes "取消全选"; the flag then
                // flips, so the next tap passes false and restores "全选".
                mView.chooseAlltoggle(toggle)
                (v as TextView).text = if (toggle) "取消全选" else "全选"
                toggle = !toggle
            }
        }


    }

    /**
     * Returns at once; the request runs in a coroutine on the network context, and any other index
     * does nothing.
     */
    override fun deleteItem(currentItem: Int) = when (currentItem) {
        0 -> {
            GlobalScope.launch(AppExecutors.networkContext, CoroutineStart.DEFAULT) {
                try {
                    // Any exception from this point, such as a failed request, is only printed by
                    // the catch below, and the user sees no message.
                    val loginBean = Hawk.get<LoginBean>("login_info")
                    // Collects the ids of checked rows; if rows is null the list is null and is
                    // still wrapped and sent.
                    val list = newCarFavorPresenter.carList.rows?.filter { it.isChecked }?.map { it.id }
                    val ids = FollowIds(list)

                    // The id list is serialized to JSON and passed through DesUtil.encrypt before
                    // being sent with the stored token.
                    val data = RetrofitSingleton.instant.deleteFollows(loginBean.token, DesUtil.encrypt(CommonUtil.toJson(ids))).await()
                    if (data.errno == 0) {
                        // Only an errno of 0 removes the checked rows locally; any other value
                        // keeps them and shows the failure text instead.
                        newCarFavorPresenter.carList.rows = newCarFavorPresenter.carList.rows?.filter { !it.isChecked }
                        // Adapter notification has to run on the UI context, so it switches back
                        // from the network context.
                        withContext(AppExecutors.uiCountext) {
                            newCarFavorPresenter.viewAdapter.notifyDataSetChanged()
                        }
                    } else {
                        withContext(AppExecutors.uiCountext) {
                            mView.showMsg("取消关注失败")
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Gives each branch a Unit value, so the whole when expression is Unit.
            Unit
        }
        1 -> {
            // Same flow as tab 0, applied to the rent-car presenter's rows.
            GlobalScope.launch(AppExecutors.networkContext, CoroutineStart.DEFAULT) {
                try {
                    val loginBean = Hawk.get<LoginBean>("login_info")
                    val list = rentCarFavorPresenter.carList.rows?.filter { it.isChecked }?.map { it.id }
                    val ids = FollowIds(list)

                    val data = RetrofitSingleton.instant.deleteFollows(loginBean.token, DesUtil.encrypt(CommonUtil.toJson(ids))).await()
                    if (data.errno == 0) {
                        rentCarFavorPresenter.carList.rows = rentCarFavorPresenter.carList.rows?.filter { !it.isChecked }
                        withContext(AppExecutors.uiCountext) {
                            rentCarFavorPresenter.viewAdapter.notifyDataSetChanged()
                        }
                    } else {
                        withContext(AppExecutors.uiCountext) {
                            mView.showMsg("取消关注失败")
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            Unit
        }
        2 -> {
            // Same flow as tab 0, applied to the used-car presenter's rows.
            GlobalScope.launch(AppExecutors.networkContext, CoroutineStart.DEFAULT) {
                try {
                    val loginBean = Hawk.get<LoginBean>("login_info")
                    val list = usedCarFavorPresenter.carList.rows?.filter { it.isChecked }?.map { it.id }
                    val ids = FollowIds(list)

                    val data = RetrofitSingleton.instant.deleteFollows(loginBean.token, DesUtil.encrypt(CommonUtil.toJson(ids))).await()
                    if (data.errno == 0) {
                        usedCarFavorPresenter.carList.rows = usedCarFavorPresenter.carList.rows?.filter { !it.isChecked }
                        withContext(AppExecutors.uiCountext) {
                            usedCarFavorPresenter.viewAdapter.notifyDataSetChanged()
                        }
                    } else {
                        withContext(AppExecutors.uiCountext) {
                            mView.showMsg("取消关注失败")
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            Unit
        }
        else -> Unit
    }

    /**
     * Sets isChecked on every row of the chosen tab's adapter data and redraws it synchronously.
     * With null rows nothing is changed, but the redraw still happens.
     */
    override fun chooseAllToggle(currentItem: Int, toggle: Boolean) = when (currentItem) {
        0 -> {
            newCarFavorPresenter.let {
                it.viewAdapter.carListBean.rows?.forEach {
                    it.isChecked = toggle
                }
                it.viewAdapter.notifyDataSetChanged()
            }

        }
        1 -> {
            rentCarFavorPresenter.let {
                it.viewAdapter.carListBean.rows?.forEach {
                    it.isChecked = toggle
                }
                it.viewAdapter.notifyDataSetChanged()
            }
        }
        2 -> {
            usedCarFavorPresenter.let {
                it.viewAdapter.carListBean.rows?.forEach {
                    it.isChecked = toggle
                }
                it.viewAdapter.notifyDataSetChanged()
            }
        }
        else -> {
        }
    }

    /**
     * Shows or hides the selection checkboxes only on the tab given by currentItem; the other tabs
     * keep their state.
     */
    override fun processDeleteStatus(currentItem: Int, isDeletable: Boolean) = when (currentItem) {
        0 -> {
            if (isDeletable) newCarFavorPresenter.showCheckBox() else newCarFavorPresenter.hideCheckBox()
        }
        1 -> {
            if (isDeletable) rentCarFavorPresenter.showCheckBox() else rentCarFavorPresenter.hideCheckBox()
        }
        2 -> {
            if (isDeletable) usedCarFavorPresenter.showCheckBox() else usedCarFavorPresenter.hideCheckBox()
        }
        else -> Unit
    }
}
