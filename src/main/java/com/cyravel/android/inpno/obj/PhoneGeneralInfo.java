/*
 * Plain holder that only stores what a caller sets; nothing here queries the telephony system.
 * Most fields have a getter and a setter, but phoneDatastate and imei can only be set.
 */
package com.cyravel.android.inpno.obj;

/**
 * Phone, SIM and network identity read from the TelephonyManager; operateId is MCC+MNC.
 */
public class PhoneGeneralInfo {

    private String operateName;
    /**
     * Kept as a string, so the MNC's leading zeros survive here, unlike in the int mnc below.
     */
    private String operateId;
    private int mcc;
    /**
     * As an int this loses leading zeros: an MNC of "01" and one of "001" are both stored as 1.
     * Use operateId when the exact code matters.
     */
    private int mnc;
    private int phoneDatastate;
    private String deviceSoftwareVersion;
    private String phoneModel;
    private int ratType;
    private int sdk;
    private String serialNumber;
    private String imsi;
    private String deviceId;
    private String imei;

    public String getOperateName() {
        return operateName;
    }

    public void setOperateName(String operateName) {
        this.operateName = operateName;
    }

    public String getOperateId() {
        return operateId;
    }

    public void setOperateId(String operateId) {
        this.operateId = operateId;
    }

    public int getMcc() {
        return mcc;
    }

    public void setMcc(int mcc) {
        this.mcc = mcc;
    }

    public int getMnc() {
        return mnc;
    }

    public void setMnc(int mnc) {
        this.mnc = mnc;
    }

    public void setPhoneDatastate(int phoneDatastate) {
        this.phoneDatastate = phoneDatastate;
    }

    public String getDeviceSoftwareVersion() {
        return deviceSoftwareVersion;
    }

    public void setDeviceSoftwareVersion(String deviceSoftwareVersion) {
        this.deviceSoftwareVersion = deviceSoftwareVersion;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public int getRatType() {
        return ratType;
    }

    public void setRatType(int ratType) {
        this.ratType = ratType;
    }

    public int getSdk() {
        return sdk;
    }

    public void setSdk(int sdk) {
        this.sdk = sdk;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}
