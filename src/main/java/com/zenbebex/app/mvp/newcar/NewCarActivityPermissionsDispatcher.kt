/*
 * Runs NewCarActivity.checkPermissions only when both location permissions are already held, and
 * otherwise asks for them, first showing the activity's rationale when the system says one is due.
 * The answer comes back through onRequestPermissionsResult, which calls checkPermissions,
 * onPermissionDenied or onPermissionNeverAskAgain.
 */
package com.zenbebex.app.mvp.newcar

import android.support.v4.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

internal val PERMISSION_CHECKPERMISSIONS = arrayOf("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")

/**
 * Request code that onRequestPermissionsResult matches to recognise the answer to this request.
 */
internal val REQUEST_CHECKPERMISSIONS = 3

fun NewCarActivity.checkPermissionsWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_CHECKPERMISSIONS))
        checkPermissions()
    else if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CHECKPERMISSIONS))
        showRationaleForPermission(NewCarActivityCheckPermissionsPermissionRequest(this))
    else
        ActivityCompat.requestPermissions(this, PERMISSION_CHECKPERMISSIONS, REQUEST_CHECKPERMISSIONS)
}

/**
 * Only REQUEST_CHECKPERMISSIONS is handled here; the when has no else branch, so any other request
 * code does nothing.
 */
fun NewCarActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_CHECKPERMISSIONS -> {
            if (PermissionUtils.verifyPermissions(*grantResults))
                checkPermissions()
            else {
                // When no rationale is due after a refusal, the user has blocked further prompts,
                // so the never-ask-again path is taken instead of the plain denial.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CHECKPERMISSIONS))
                    onPermissionNeverAskAgain()
                else
                    onPermissionDenied()
            }
        }
    }
}
