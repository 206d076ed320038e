package com.zenbebex.app.util

import java.io.File

object FileUtil {
    /**
     * The image type of the file at path, read from its first bytes: "jpg", "png", "gif", "bmp" or
     * "webp"; null when the file is none of these or cannot be read.
     */
    fun getFileType(path: String): String? {
        val file = File(path)
        if (!file.isFile) return null
        val head = ByteArray(12)
        val read = file.inputStream().use { it.read(head) }
        if (read < head.size) return null
        fun startsWith(vararg bytes: Int, from: Int = 0) =
            bytes.withIndex().all { (i, b) -> head[from + i] == b.toByte() }
        return when {
            startsWith(0xFF, 0xD8, 0xFF) -> "jpg"
            startsWith(0x89, 0x50, 0x4E, 0x47) -> "png"
            startsWith(0x47, 0x49, 0x46, 0x38) -> "gif"
            startsWith(0x42, 0x4D) -> "bmp"
            startsWith(0x52, 0x49, 0x46, 0x46) && startsWith(0x57, 0x45, 0x42, 0x50, from = 8) -> "webp"
            else -> null
        }
    }
}
