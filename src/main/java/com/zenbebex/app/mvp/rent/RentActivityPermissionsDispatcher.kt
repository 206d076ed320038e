/*
 * Drives the location-permission flow for RentActivity. If both permissions are held, it calls
 * checkPermissions at once; otherwise it shows the rationale or asks the system directly. The
 * result handler then maps the outcome back onto the activity's annotated methods.
 */
package com.zenbebex.app.mvp.rent

import android.Manifest
import android.support.v4.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

/**
 * onRequestPermissionsResult ignores results that carry any other request code.
 */
internal const val REQUEST_CHECKPERMISSIONS = 4

internal val PERMISSION_CHECKPERMISSIONS = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION)
fun RentActivity.checkPermissionsWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_CHECKPERMISSIONS)) {
        checkPermissions()
    } else {
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CHECKPERMISSIONS)) {
            showRationaleForPermission(RentActivityCheckPermissionsPermissionRequest(this))
        } else {
            ActivityCompat.requestPermissions(this, PERMISSION_CHECKPERMISSIONS, REQUEST_CHECKPERMISSIONS)
        }
    }
}

fun RentActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_CHECKPERMISSIONS -> if (PermissionUtils.verifyPermissions(*grantResults)) {
            checkPermissions()
        } else {
            // After a refusal, a false rationale flag means the user chose never to be asked
            // again.
            if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CHECKPERMISSIONS)) {
                onPermissionNeverAskAgain()
            } else {
                onPermissionDenied()
            }
        }
    }
}
