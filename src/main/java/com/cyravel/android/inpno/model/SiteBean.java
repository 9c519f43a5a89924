/*
 * Stores one cell-site record as a Realm object keyed by ci, so it can be persisted and queried
 * through Realm and also passed between components by Java serialization. Fields are filled either
 * all at once through the full constructor or one by one through setters, and read back through
 * matching getters. No accessor validates, converts or defaults any value.
 */
package com.cyravel.android.inpno.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

/**
 * Extending RealmObject makes every non-static field a persisted column. That includes type and
 * city, which are declared further down among the accessors.
 */
public class SiteBean extends RealmObject implements Serializable {

    /**
     * As primary key, ci identifies the stored row: two beans with the same ci refer to the same
     * record. It must therefore be set before the object is written and be unique per record.
     */
    @PrimaryKey
    private String ci;
    private String siteName;//站点名称
    /**
     * The full constructor takes longitude before latitude, and both are doubles. Swapping the two
     * arguments compiles and silently places the site elsewhere.
     */
    private double longitude;
    private double latitude;
    private String cellName;//小区名称
    /**
     * PCI and EARFCN keep upper-case field names, and their accessors are getPCI/setPCI and
     * getEARFCN/setEARFCN.
     */
    private int PCI;
    private int EARFCN;
    private int eNodeID;//网元ID
    private String eNodeIP;
    private int cellId;
    private int power;
    /**
     * carriersNum is held as text rather than a number, so any caller that needs a count must
     * parse it.
     */
    private String carriersNum;
    private int antennaHeight;
    private int azimuth;//方位角
    /**
     * tilt is a whole number, while elec_tilt and mech_tilt below are floats. Nothing in this
     * class derives any one of them from the others.
     */
    private int tilt;
    private int groundHeight;
    private int beamWidth;
    /**
     * active is a plain int with no restriction on its values; the class does not interpret it.
     */
    private int active;
    private String area_id;
    private String operator_id;
    private float elec_tilt;
    private float mech_tilt;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * type is read and written by getType/setType above. Like city, it is persisted the same way
     * as the fields declared before the accessors.
     */
    private String type;
    private String city;

    public float getMech_tilt() {
        return mech_tilt;
    }

    public void setMech_tilt(float mech_tilt) {
        this.mech_tilt = mech_tilt;
    }

    public float getElec_tilt() {
        return elec_tilt;
    }

    public void setElec_tilt(float elec_tilt) {
        this.elec_tilt = elec_tilt;
    }

    public String getOperator_id() {
        return operator_id;
    }

    public void setOperator_id(String operator_id) {
        this.operator_id = operator_id;
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public int getBeamWidth() {
        return beamWidth;
    }

    public void setBeamWidth(int beamWidth) {
        this.beamWidth = beamWidth;
    }

    public int getGroundHeight() {
        return groundHeight;
    }

    public void setGroundHeight(int groundHeight) {
        this.groundHeight = groundHeight;
    }

    public int getTilt() {
        return tilt;
    }

    public void setTilt(int tilt) {
        this.tilt = tilt;
    }

    public int getAzimuth() {
        return azimuth;
    }

    public void setAzimuth(int azimuth) {
        this.azimuth = azimuth;
    }

    public int getAntennaHeight() {
        return antennaHeight;
    }

    public void setAntennaHeight(int antennaHeight) {
        this.antennaHeight = antennaHeight;
    }

    public String getCarriersNum() {
        return carriersNum;
    }

    public void setCarriersNum(String carriersNum) {
        this.carriersNum = carriersNum;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public int getCellId() {
        return cellId;
    }

    public void setCellId(int cellId) {
        this.cellId = cellId;
    }

    public String getENodeIP() {
        return eNodeIP;
    }

    public void setENodeIP(String eNodeIP) {
        this.eNodeIP = eNodeIP;
    }

    public int getENodeID() {
        return eNodeID;
    }

    public void setENodeID(int eNodeID) {
        this.eNodeID = eNodeID;
    }

    public int getEARFCN() {
        return EARFCN;
    }

    public void setEARFCN(int EARFCN) {
        this.EARFCN = EARFCN;
    }

    public int getPCI() {
        return PCI;
    }

    public void setPCI(int PCI) {
        this.PCI = PCI;
    }

    public String getCellName() {
        return cellName;
    }

    public void setCellName(String cellName) {
        this.cellName = cellName;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getCi() {
        return ci;
    }

    public void setCi(String ci) {
        this.ci = ci;
    }

    public String getCity() {
        return this.city;
    }

    public void setCity(String city) {
        this.city = city;
    }


    /**
     * Assigns all 24 fields positionally from arguments given in declaration order. Many
     * neighbouring parameters share a type, for example antennaHeight, azimuth, tilt and
     * groundHeight. A misplaced argument therefore compiles and is stored without complaint.
     */
    public SiteBean(String ci, String siteName, double longitude,
                    double latitude, String cellName, int PCI, int EARFCN,
                    int eNodeID, String eNodeIP, int cellId, int power,
                    String carriersNum, int antennaHeight, int azimuth, int tilt,
                    int groundHeight, int beamWidth, int active, String area_id, String operator_id,
                    float elec_tilt, float mech_tilt, String type, String city) {
        this.ci = ci;
        this.siteName = siteName;
        this.longitude = longitude;
        this.latitude = latitude;
        this.cellName = cellName;
        this.PCI = PCI;
        this.EARFCN = EARFCN;
        this.eNodeID = eNodeID;
        this.eNodeIP = eNodeIP;
        this.cellId = cellId;
        this.power = power;
        this.carriersNum = carriersNum;
        this.antennaHeight = antennaHeight;
        this.azimuth = azimuth;
        this.tilt = tilt;
        this.groundHeight = groundHeight;
        this.beamWidth = beamWidth;
        this.active = active;
        this.area_id = area_id;
        this.operator_id = operator_id;
        this.elec_tilt = elec_tilt;
        this.mech_tilt = mech_tilt;
        this.type = type;
        this.city = city;
    }

    /**
     * Realm needs a public no-argument constructor to create managed instances. Fields start at
     * Java defaults (null, 0, 0.0) until they are set.
     */
    public SiteBean() {
        super();
    }
}
