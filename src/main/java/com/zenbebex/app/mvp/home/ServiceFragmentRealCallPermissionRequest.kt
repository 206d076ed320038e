/*
 * A pending call that keeps the number and only a weak reference to the fragment. proceed asks for
 * the permission again and grant dials; both do nothing once the fragment is gone.
 */
package com.zenbebex.app.mvp.home

import java.lang.ref.WeakReference
import permissions.dispatcher.GrantableRequest

internal class ServiceFragmentRealCallPermissionRequest(target: ServiceFragment, private val number: String) : GrantableRequest {
    private val weakTarget: WeakReference<ServiceFragment> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get()
        if (target != null) {
            target.requestPermissions(PERMISSION_SERVICE_REALCALL, REQUEST_SERVICE_REALCALL)
        }
    }

    override fun grant() {
        val target = weakTarget.get()
        if (target != null) {
            target.realCall(number)
        }
    }

    override fun cancel() {

    }

}
