/*
 * Holds the fields of one add-batch request. Only getters are declared, so nothing here assigns a
 * field; each stays null until set from outside, for example reflectively.
 */
package com.cyravel.android.inpno.model;

/**
 * Request body of AddBatchTask; a null value is left out of the request.
 */
public class AddBatchParams {
    private String areaId;
    private String description;
    private String model;
    /**
     * An Integer rather than an int, so it can be null and left out of the request like the text
     * fields.
     */
    private Integer operatorId;
    private String origin;
    private String scene;
    private String type;
    private String userId;

    public String getAreaId() {
        return areaId;
    }

    public String getDescription() {
        return description;
    }

    public String getModel() {
        return model;
    }

    public Integer getOperatorId() {
        return operatorId;
    }

    public String getOrigin() {
        return origin;
    }

    public String getScene() {
        return scene;
    }

    public String getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }
}
