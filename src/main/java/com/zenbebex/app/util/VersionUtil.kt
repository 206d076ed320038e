package com.zenbebex.app.util

import android.content.Context

object VersionUtil {
    /**
     * The installed versionName, or "" without a context.
     */
    fun getVerName(context: Context?): String {
        context ?: return ""
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
