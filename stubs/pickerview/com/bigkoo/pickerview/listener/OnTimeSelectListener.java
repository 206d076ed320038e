// Stand-in for the Android-PickerView library (com.bigkoo.pickerview), written for this app:
// told the date chosen in a TimePickerView.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    /** v is the picker's content view. */
    void onTimeSelect(Date date, View v);
}
