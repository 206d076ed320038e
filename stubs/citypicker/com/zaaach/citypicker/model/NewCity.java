// Stand-in for the CityPicker library (com.zaaach.citypicker), written for this app:
// a city the picker offers.
package com.zaaach.citypicker.model;

public class NewCity {
    /** The administrative division code; null for a located city the picker does not list. */
    public Integer id;
    public String city_name;

    public NewCity(Integer id, String city_name) {
        this.id = id;
        this.city_name = city_name;
    }
}
