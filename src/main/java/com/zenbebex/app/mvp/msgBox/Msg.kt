/*
 * One stored message: its kind, title, content, time, read flag and an optional link.
 */
package com.zenbebex.app.mvp.msgBox

import java.util.Calendar

data class Msg(
        var id: Long = 0,
        var type: Int,
        var title: String,
        var content: String,
        var time: Calendar,
        var isOpened: Boolean,
        var url: String = ""
)
