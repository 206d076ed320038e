package com.zenbebex.app.util

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.view.View

/**
 * The tag is the fragment's class simple name, so only one fragment per class exists here. Passing
 * a new instance of an already added class shows the old one.
 */
fun Fragment.showFragment(containerViewId: Int, fragment: Fragment){
    childFragmentManager.showOnly(containerViewId, fragment, false)
}

/**
 * The activity-level showFragment: the same rules, on the activity's fragment manager.
 */
fun FragmentActivity.showFragment(containerViewId: Int, fragment: Fragment){
    supportFragmentManager.showOnly(containerViewId, fragment, false)
}

/**
 * As showFragment, and the change goes on the back stack: Back shows the previous fragment again.
 */
fun FragmentActivity.showFragment2(containerViewId: Int, fragment: Fragment){
    supportFragmentManager.showOnly(containerViewId, fragment, true)
}

// The JVM names keep these apart from the extensions above, which compile to the same signature.
@JvmName("showFragmentIn")
fun showFragment(activity: FragmentActivity, containerViewId: Int, fragment: Fragment){
    activity.showFragment(containerViewId, fragment)
}

@JvmName("showFragment2In")
fun showFragment2(activity: FragmentActivity, containerViewId: Int, fragment: Fragment){
    activity.showFragment2(containerViewId, fragment)
}

/**
 * The fragment of class T that showFragment added (under its tag) and the activity restored with
 * it after a rotation or process restore; null when there is none.
 */
inline fun <reified T : Fragment> FragmentActivity.restoredFragment(): T? =
    supportFragmentManager.findFragmentByTag(fragmentTag(T::class.java)) as? T

/** showFragment's tag for a fragment class: its simple name. */
@PublishedApi
internal fun fragmentTag(type: Class<out Fragment>): String = type.simpleName

/**
 * The fragment's root view; throws when there is none yet (or any more).
 */
fun Fragment.requireView(): View =
    view ?: throw IllegalStateException("Fragment $this has no view")

private fun FragmentManager.showOnly(containerViewId: Int, fragment: Fragment, addToBackStack: Boolean){
    val tag = fragmentTag(fragment::class.java)
    // Changes still pending (a quick second tap, a popBackStack just called) apply first, so the
    // fragments read below are the ones shown.
    executePendingTransactions()
    transact {
        // Every shown fragment is hidden first, so only the target stays visible. A hidden one is
        // left alone: popping the back stack would turn its hide into a show.
        fragments.filter { !it.isHidden }.forEach { hide(it) }
        val added = findFragmentByTag(tag)
        if (added != null) show(added) else add(containerViewId, fragment, tag)
        if (addToBackStack) addToBackStack(tag)
    }
}

/**
 * commit() is asynchronous: the changes apply on a later main-thread pass.
 */
private inline fun FragmentManager.transact(action: FragmentTransaction.() -> Unit){
    beginTransaction().apply {
        action()
    }.commit()
}
