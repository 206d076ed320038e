package com.zenbebex.app.util.cache

import com.zenbebex.app.util.MyApplication
import java.io.File

/**
 * The app's caches. MyApplication.onCreate must have run before the first getInstance().
 */
class CacheManager private constructor(cacheDirectory: File) {

    companion object {
        private var instance: CacheManager? = null

        fun getInstance(): CacheManager =
            instance ?: CacheManager(MyApplication.instance!!.cacheDir).also { instance = it }
    }

    /**
     * Images kept in the app's internal cache directory, under images/.
     */
    val imageInnerCache: Cache = DirectoryCache(File(cacheDirectory, "images"))

    /**
     * A Cache whose items are the files of one directory, named by their key.
     */
    private class DirectoryCache(private val directory: File) : Cache() {
        override fun exist(key: String): Boolean = File(directory, key).exists()

        // The directory is created here, so that the returned path can be written to at once.
        override fun getAbsolutePath(key: String): String {
            directory.mkdirs()
            return File(directory, key).absolutePath
        }

        override fun deleteCacheItem(key: String): Boolean = File(directory, key).delete()

        override fun getDirectory(): File = directory
    }
}
