package com.zenbebex.app.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.format.Formatter
import com.bumptech.glide.Glide
import java.io.File

/**
 * Size and clearing of Glide's image cache.
 */
class GlideCacheUtil private constructor() {

    companion object {
        private val instance = GlideCacheUtil()

        fun getInstance(): GlideCacheUtil = instance
    }

    /**
     * The size of Glide's disk cache as display text, e.g. "1.23 MB"; "" without a context.
     */
    fun getCacheSize(context: Context?): String {
        context ?: return ""
        val directory = Glide.getPhotoCacheDir(context) ?: return Formatter.formatFileSize(context, 0)
        return Formatter.formatFileSize(context, sizeOf(directory))
    }

    /**
     * Clears Glide's disk and memory caches. Must be called off the main thread (the disk cache is
     * cleared in place); the memory cache is cleared on the main thread.
     */
    fun clearImageAllCache(context: Context?) {
        context ?: return
        val glide = Glide.get(context)
        glide.clearDiskCache()
        Handler(Looper.getMainLooper()).post { glide.clearMemory() }
    }

    private fun sizeOf(file: File): Long =
        if (file.isDirectory) file.listFiles()?.sumOf { sizeOf(it) } ?: 0L else file.length()
}
