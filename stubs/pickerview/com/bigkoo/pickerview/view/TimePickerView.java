// Stand-in for the Android-PickerView library (com.bigkoo.pickerview), written for this app:
// a dialog with a NumberPicker per shown field that reports the chosen date when confirmed.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int DAY = 2;
    /** Shown values; months are shown from 1. */
    private static final int[] MIN = {1900, 1, 1, 0, 0, 0};
    private static final int[] MAX = {2100, 12, 31, 23, 59, 59};
    private static final int[] SHOWN_OFFSET = {0, 1, 0, 0, 0, 0};

    private final NumberPicker[] pickers = new NumberPicker[FIELDS.length];
    private final Calendar date;
    private final AlertDialog dialog;

    /** type and date as TimePickerBuilder.setType and setDate describe them. */
    public TimePickerView(Context context, boolean[] type, Calendar date,
            final OnTimeSelectListener listener) {
        this.date = (Calendar) date.clone();
        final LinearLayout content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER);
        for (int i = 0; i < FIELDS.length; i++) {
            if (!type[i]) {
                continue;
            }
            NumberPicker picker = new NumberPicker(context);
            picker.setMinValue(MIN[i]);
            picker.setMaxValue(MAX[i]);
            picker.setValue(date.get(FIELDS[i]) + SHOWN_OFFSET[i]);
            picker.setOnValueChangedListener((changed, oldValue, newValue) -> fitDays());
            content.addView(picker);
            pickers[i] = picker;
        }
        fitDays();
        dialog = new AlertDialog.Builder(context)
                .setView(content)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定",
                        (shown, which) -> listener.onTimeSelect(chosenDate().getTime(), content))
                .create();
    }

    public void show() {
        dialog.show();
    }

    /** The start date with the shown fields set from the pickers; the day is kept within its month. */
    private Calendar chosenDate() {
        Calendar chosen = (Calendar) date.clone();
        chosen.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < FIELDS.length; i++) {
            if (pickers[i] != null && i != DAY) {
                chosen.set(FIELDS[i], pickers[i].getValue() - SHOWN_OFFSET[i]);
            }
        }
        int day = pickers[DAY] != null ? pickers[DAY].getValue() : date.get(Calendar.DAY_OF_MONTH);
        chosen.set(Calendar.DAY_OF_MONTH, Math.min(day, chosen.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return chosen;
    }

    /** Keeps the day picker within the chosen month. */
    private void fitDays() {
        if (pickers[DAY] != null) {
            pickers[DAY].setMaxValue(chosenDate().getActualMaximum(Calendar.DAY_OF_MONTH));
        }
    }
}
