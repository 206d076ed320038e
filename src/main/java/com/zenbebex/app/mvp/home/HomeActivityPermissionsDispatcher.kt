/*
 * Gates HomeActivity.checkPermissions behind the six permissions in PERMISSION_CHECKPERMISSIONS
 * using PermissionsDispatcher helpers. The activity calls checkPermissionsWithPermissionCheck,
 * which runs checkPermissions at once if all are granted, or else shows a rationale or asks the
 * system with REQUEST_CHECKPERMISSIONS. The activity must pass the system's answer to
 * onRequestPermissionsResult, which matches that code and picks the granted, denied or
 * never-ask-again path.
 */
package com.zenbebex.app.mvp.home

import android.support.v4.app.ActivityCompat

import permissions.dispatcher.PermissionUtils

internal const val REQUEST_CHECKPERMISSIONS = 1

internal val PERMISSION_CHECKPERMISSIONS = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION", "android.permission.CAMERA")

fun HomeActivity.checkPermissionsWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_CHECKPERMISSIONS)) {
        checkPermissions()
    } else {
        if (PermissionUtils.shouldShowRequestPermissionRationale(
                        this, *PERMISSION_CHECKPERMISSIONS)) {
            showRationaleForPermission(HomeActivityCheckPermissionsPermissionRequest(this))
        } else {
            ActivityCompat.requestPermissions(this, PERMISSION_CHECKPERMISSIONS, REQUEST_CHECKPERMISSIONS)
        }
    }
}

fun HomeActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_CHECKPERMISSIONS -> {
            // All six must be granted; a single refusal takes the denial path.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                checkPermissions()
            } else {
                // Once the user refuses and the system no longer offers a rationale, the refusal
                // is treated as never ask again; other request codes are ignored.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(
                                this, *PERMISSION_CHECKPERMISSIONS)) {
                    onPermissionNeverAskAgain()
                } else {
                    onPermissionDenied()
                }
            }
        }
    }
}
