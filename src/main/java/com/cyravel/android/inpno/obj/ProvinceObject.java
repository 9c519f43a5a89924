package com.cyravel.android.inpno.obj;

import java.util.ArrayList;

/**
 * A province of cities.json with its cities.
 */
public class ProvinceObject {

    private String name;
    private ArrayList<CityObject> citys;

    public String getName() {
        return name;
    }

    public ArrayList<CityObject> getCitys() {
        return citys;
    }
}
