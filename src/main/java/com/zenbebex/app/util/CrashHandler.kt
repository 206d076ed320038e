package com.zenbebex.app.util

import android.content.Context
import java.io.File

/**
 * Writes the stack trace of an uncaught exception to files/crash/crash-<time>.txt, then hands the
 * exception to the handler that was installed before (which ends the process).
 */
class CrashHandler private constructor() : Thread.UncaughtExceptionHandler {

    companion object {
        private val instance = CrashHandler()

        fun getInstance(): CrashHandler = instance
    }

    private var crashDirectory: File? = null
    private var previousHandler: Thread.UncaughtExceptionHandler? = null
    private var installed = false

    fun init(context: Context) {
        crashDirectory = File(context.filesDir, "crash")
        // Installed once a process: a later init leaves the chain as it is, so no handler ends up behind itself.
        if (installed) return
        installed = true
        previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        try {
            crashDirectory?.let {
                it.mkdirs()
                File(it, "crash-${System.currentTimeMillis()}.txt")
                    .writeText("thread ${thread.name}\n${throwable.stackTraceToString()}")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        previousHandler?.uncaughtException(thread, throwable)
    }
}
