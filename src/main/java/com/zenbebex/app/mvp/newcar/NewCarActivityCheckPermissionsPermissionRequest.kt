/*
 * Implements the PermissionsDispatcher PermissionRequest for NewCarActivity and holds the activity
 * only through a WeakReference. proceed asks the system for the permissions, and cancel reports a
 * denial to the activity.
 */
package com.zenbebex.app.mvp.newcar

import android.support.v4.app.ActivityCompat

import java.lang.ref.WeakReference

import permissions.dispatcher.PermissionRequest

internal class NewCarActivityCheckPermissionsPermissionRequest(target: NewCarActivity) :
    PermissionRequest {

    private val weakTarget: WeakReference<NewCarActivity> = WeakReference(target)

    override fun proceed() {
        // If the activity has already been collected, both proceed and cancel return without doing
        // anything.
        val target = weakTarget.get() ?: return
        // The answer arrives through the activity's permission-result callback, tagged with
        // REQUEST_CHECKPERMISSIONS as the request code.
        ActivityCompat.requestPermissions(
            target,
            PERMISSION_CHECKPERMISSIONS,
            REQUEST_CHECKPERMISSIONS
        )
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.onPermissionDenied()
    }
}
