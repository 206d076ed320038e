// Stand-in for the CityPicker library (com.zaaach.citypicker), written for this app: told what was chosen.
package com.zaaach.citypicker.adapter;

import com.zaaach.citypicker.model.NewCity;

public interface OnPickListener {
    /** position is the chosen row: 0 is the located city, the listed cities follow from 1. */
    void onPick(int position, NewCity data);

    /** The located-city row was chosen while the located city is unknown. */
    void onLocate();
}
