package com.cyravel.android.inpno.model;

/**
 * One tile of the tools tab: id, label and icon resource.
 */
public class ToolsBean {
    private int id;
    private String name;
    private int iconId;

    public ToolsBean(int id, String name, int iconId) {
        this.id = id;
        this.name = name;
        this.iconId = iconId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIconId() {
        return iconId;
    }
}
