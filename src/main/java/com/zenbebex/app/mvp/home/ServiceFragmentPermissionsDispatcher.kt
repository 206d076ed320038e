/*
 * Gates realCall behind CALL_PHONE. If the permission is held, it calls straight through.
 * Otherwise it stores a pending request and either shows the rationale or asks the system. The
 * result handler grants the pending call only when every result is granted, and clears it in both
 * cases.
 */
package com.zenbebex.app.mvp.home

import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

/**
 * There is one pending call for the whole process; a new check replaces it.
 */
private var PENDING_REALCALL: GrantableRequest? = null

internal const val REQUEST_SERVICE_REALCALL = 5

internal val PERMISSION_SERVICE_REALCALL = arrayOf("android.permission.CALL_PHONE")

fun ServiceFragment.realCallWithPermissionCheck(number: String) {
    if (PermissionUtils.hasSelfPermissions(activity, *PERMISSION_SERVICE_REALCALL)) {
        realCall(number)
    } else {
        PENDING_REALCALL = ServiceFragmentRealCallPermissionRequest(this, number)
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_SERVICE_REALCALL)) {
            PENDING_REALCALL?.let {
                showRationaleForPermission(it)
            }
        } else {
            requestPermissions(PERMISSION_SERVICE_REALCALL, REQUEST_SERVICE_REALCALL)
        }
    }
}

fun ServiceFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_SERVICE_REALCALL -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                PENDING_REALCALL?.grant()
            }
            PENDING_REALCALL = null
        }
    }
}
