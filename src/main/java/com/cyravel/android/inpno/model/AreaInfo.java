package com.cyravel.android.inpno.model;

/**
 * One area row from the server: a parentId of 0 marks a province; multiOperatorId is "id|name,id|name".
 */
public class AreaInfo {
    private int areaId;
    private int parentId;
    private String areaName;
    private String multiOperatorId;

    public AreaInfo(int areaId, int parentId, String areaName, String multiOperatorId) {
        this.areaId = areaId;
        this.parentId = parentId;
        this.areaName = areaName;
        this.multiOperatorId = multiOperatorId;
    }

    public int getAreaId() {
        return areaId;
    }

    public int getParentId() {
        return parentId;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getMultiOperatorId() {
        return multiOperatorId;
    }
}
