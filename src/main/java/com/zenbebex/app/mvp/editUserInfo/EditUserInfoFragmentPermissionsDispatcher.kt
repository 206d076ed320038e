/*
 * Gates pickImage behind the camera permission: pickImageWithPermissionCheck calls it at once when
 * already granted or asks for it, and onRequestPermissionsResult calls it once the grant arrives.
 */
package com.zenbebex.app.mvp.editUserInfo

import permissions.dispatcher.PermissionUtils

private const val REQUEST_PICKIMAGE = 0

private val PERMISSION_PICKIMAGE = arrayOf("android.permission.CAMERA")
fun EditUserInfoFragment.pickImageWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(activity, *PERMISSION_PICKIMAGE)) {
        pickImage()
    } else {
        requestPermissions(PERMISSION_PICKIMAGE, REQUEST_PICKIMAGE)
    }
}

fun EditUserInfoFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_PICKIMAGE -> {
            // A denial is silently ignored, so the user must trigger the check again to get a new
            // prompt.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                pickImage()
            }
        }
    }
}
