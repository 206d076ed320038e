/*
 * Gates realCall behind CALL_PHONE. If the permission is held it dials at once; otherwise it
 * stores a pending request and shows the rationale or asks the system. The later permission result
 * grants or drops that request.
 */
package com.zenbebex.app.mvp.home

import android.Manifest

import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

internal const val REQUEST_REALCALL = 2

internal val PERMISSION_REALCALL = arrayOf(Manifest.permission.CALL_PHONE)

/**
 * A single slot shared by all fragment instances. It holds the number between the request and its
 * result and is cleared after any result for code 2.
 */
private var PENDING_REALCALL: GrantableRequest? = null

fun MineFragment.realCallWithPermissionCheck(number: String) {
	if (PermissionUtils.hasSelfPermissions(activity, *PERMISSION_REALCALL)) {
		realCall(number)
	} else {

		PENDING_REALCALL = MineFragmentRealCallPermissionRequest(this, number)
		if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_REALCALL)) {
			PENDING_REALCALL?.let {
				showRationaleForPermission(it)
			}
		} else {
			requestPermissions(PERMISSION_REALCALL, REQUEST_REALCALL)
		}

	}
}

fun MineFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
	when (requestCode) {
		REQUEST_REALCALL -> {
			if (PermissionUtils.verifyPermissions(*grantResults)) {
				PENDING_REALCALL?.grant()
			}
			PENDING_REALCALL = null
		}
	}
}
