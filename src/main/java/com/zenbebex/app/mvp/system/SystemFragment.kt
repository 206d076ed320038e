/*
 * Shows the image cache size and app version, clears caches on tap, and signs out by deleting the
 * stored user and login entries before closing the activity. Clearing runs in a coroutine that
 * switches between the UI and IO contexts, showing a progress bar while the image and update
 * caches are wiped. The back button is routed to the presenter, which must be set before
 * onViewCreated.
 */
package com.zenbebex.app.mvp.system

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.zenbebex.app.R
import com.zenbebex.app.data.AppExecutors
import com.zenbebex.app.util.GlideCacheUtil
import com.zenbebex.app.util.VersionUtil
import com.orhanobut.hawk.Hawk
import ezy.boost.update.UpdateUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class SystemFragment : Fragment(), SystemContract.View {
    /**
     * Set by the presenter's constructor; reading it before that throws because it is lateinit.
     */
    override lateinit var presenter: SystemContract.Presenter

    override fun showMsg(msg: String) {
        super<SystemContract.View>.showMsg(msg)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): android.view.View? {
        return inflater.inflate(R.layout.fragment_system, container, false)
    }


    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getView()!!.findViewById<ImageView>(R.id.iv_system_back).setOnClickListener(presenter)
        getView()!!.findViewById<TextView>(R.id.tv_system_cache).text =
            GlideCacheUtil.getInstance().getCacheSize(context)
        getView()!!.findViewById<TextView>(R.id.tv_system_version).text =
            VersionUtil.getVerName(context)
        getView()!!.findViewById<TextView>(R.id.tv_system_cache).setOnClickListener {
            // GlobalScope ties the job to no lifecycle, so it can keep running after the fragment
            // is destroyed.
            GlobalScope.launch(Dispatchers.Default) {
                withContext(AppExecutors.uiCountext) { getView()?.findViewById<ProgressBar>(R.id.pb_system)?.visibility = android.view.View.VISIBLE }
                // Both clears run off the main thread, one after the other, before the delay
                // begins.
                withContext(AppExecutors.ioContext) {
                    GlideCacheUtil.getInstance().clearImageAllCache(context)
                    UpdateUtil.clean(context)
                }
                // Keeps the progress bar visible for at least a second after clearing finishes.
                kotlinx.coroutines.delay(1000)
                withContext(AppExecutors.uiCountext) {
                    // Re-reads the cache size so the label reflects what remains after clearing;
                    // the views are skipped when the screen was left meanwhile.
                    getView()?.findViewById<TextView>(R.id.tv_system_cache)?.text =
                        GlideCacheUtil.getInstance().getCacheSize(context)
                    getView()?.findViewById<ProgressBar>(R.id.pb_system)?.visibility =
                        android.view.View.INVISIBLE
                    showMsg("成功清除缓存")
                }

            }

        }

        // Sign-out removes only these two stored keys, then closes the activity without starting
        // another screen here.
        getView()!!.findViewById<Button>(R.id.btn_system_exit).setOnClickListener {
            Hawk.delete("user_info")
            Hawk.delete("login_info")
            activity?.finish()
        }
    }



    /**
     * Finishes the hosting activity, which is what the presenter's back click calls.
     */
    override fun finish() {
        activity?.finish()
    }

    override fun startActivity(cls: Class<*>, bundle: Bundle?) {

    }

    override fun startActivityForResult(cls: Class<*>, bundle: Bundle?) {

    }
}
