package com.zenbebex.app.util

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction

/**
 * The tag is the fragment's class simple name, so only one fragment per class exists here. Passing
 * a new instance of an already added class shows the old one.
 */
fun Fragment.showFragment(containerViewId: Int, fragment: Fragment){
    if(childFragmentManager.findFragmentByTag(fragment::class.java.simpleName) != null)
        childFragmentManager.transact {
            // Every child is hidden first, so only the target stays visible.
            childFragmentManager.fragments.forEach {
                hide(it)
            }
            show(childFragmentManager.findFragmentByTag(fragment::class.java.simpleName)!!)
        }
    else childFragmentManager.transact {
        childFragmentManager.fragments.forEach { hide(it) }
        add(containerViewId, fragment,fragment::class.java.simpleName)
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
