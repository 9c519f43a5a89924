/*
 * Plain mutable pairing of a city and an operator, each kept as a text id and a display name. All
 * four values start null, and the setters store whatever they are given, so an id and its name may
 * disagree.
 */
package com.cyravel.android.inpno.model;

/**
 * City and operator picked for an LTE cell file.
 */
public class CityOperatorBean {
    private String cityId;
    private String cityName;
    /**
     * Kept as text here, while OperatorInfo keeps its id as an int, so moving between the two
     * needs parsing.
     */
    private String operatorId;
    private String operatorName;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }
}
