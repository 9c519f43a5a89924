package com.cyravel.android.inpno.model;

/**
 * A project the user can switch to; the spinner shows its name.
 */
public class ProjectBean {
    private int id;
    private String name;
    private String description;

    public ProjectBean(int id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return name;
    }
}
