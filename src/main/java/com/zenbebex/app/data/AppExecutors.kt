package com.zenbebex.app.data

import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

/**
 * The coroutine contexts the presenters switch between.
 */
object AppExecutors {
    /** Background threads for network calls. */
    val networkContext: CoroutineContext = Dispatchers.IO

    /** The Android main thread: every View call runs here. */
    val uiCountext: CoroutineContext = Dispatchers.Main

    /** Background threads for disk work. */
    val ioContext: CoroutineContext = Dispatchers.IO
}
