/*
 * Carries the dial number for a pending CALL_PHONE request: proceed asks the system again and
 * grant dials. Because the fragment is held weakly, both do nothing once it has been collected.
 */
package com.zenbebex.app.mvp.home

import java.lang.ref.WeakReference

import permissions.dispatcher.GrantableRequest

internal class MineFragmentRealCallPermissionRequest(target: MineFragment, private val number: String) : GrantableRequest {
	private val weakTarget: WeakReference<MineFragment> = WeakReference(target)

	override fun proceed() {
		val target = weakTarget.get() ?: return
		target.requestPermissions(PERMISSION_REALCALL, REQUEST_REALCALL)
	}

	override fun grant() {
		val target = weakTarget.get() ?: return
		target.realCall(number)
	}

	override fun cancel() {
	}


}
