/*
 * Lets the rationale dialog continue or abandon RentActivity's location request. proceed asks the
 * system for both permissions, and cancel reports a denial. The activity is held weakly, so both
 * calls do nothing once it is gone.
 */
package com.zenbebex.app.mvp.rent

import android.support.v4.app.ActivityCompat
import java.lang.ref.WeakReference
import permissions.dispatcher.PermissionRequest

internal class RentActivityCheckPermissionsPermissionRequest(target: RentActivity) : PermissionRequest {
  private val weakTarget: WeakReference<RentActivity> = WeakReference(target)
    override fun proceed() {
        val target = weakTarget.get() ?: return
        ActivityCompat.requestPermissions(target, PERMISSION_CHECKPERMISSIONS, REQUEST_CHECKPERMISSIONS)
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.onPermissionDenied()
    }
}
