/*
 * With no constructor or setters, id and name stay 0 and null unless filled reflectively, for
 * example by a JSON parser.
 */
package com.cyravel.android.inpno.obj;

/**
 * A city of cities.json.
 */
public class CityObject {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
