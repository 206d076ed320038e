// Stand-in for the two Anko helpers EvaluateReportFragment calls, written for this app.
package org.jetbrains.anko

import android.view.View
import android.widget.TextView

/** The view with this id under the receiver; the receiver is a fragment's nullable view. */
inline fun <reified T : View> View?.find(id: Int): T = this!!.findViewById<View>(id) as T

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)
