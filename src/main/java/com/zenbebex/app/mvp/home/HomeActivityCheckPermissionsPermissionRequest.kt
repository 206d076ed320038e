/*
 * Holds HomeActivity weakly so a pending rationale prompt does not keep it alive. proceed requests
 * the permission set again with the shared request code, cancel reports a denial, and both do
 * nothing once the activity is gone.
 */
package com.zenbebex.app.mvp.home

import android.support.v4.app.ActivityCompat

import java.lang.ref.WeakReference

import permissions.dispatcher.PermissionRequest

internal class HomeActivityCheckPermissionsPermissionRequest(target: HomeActivity) : PermissionRequest {
    private val weakTarget: WeakReference<HomeActivity> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        ActivityCompat.requestPermissions(target, PERMISSION_CHECKPERMISSIONS, REQUEST_CHECKPERMISSIONS)
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.onPermissionDenied()
    }
}
