/*
 * Declares twenty-four realmGet$/realmSet$ accessor pairs for fields such as siteName and
 * cellName, and each setter takes the type its getter returns. The fields mix String, int, float
 * and double types, so a caller must pass a value of the matching type to each setter.
 */
package io.realm;

public interface SiteBeanRealmProxyInterface {
    /**
     * ci is a String, while cellId and eNodeID are ints.
     */
    public String realmGet$ci();
    public String realmGet$type();
    public int realmGet$active();
    public int realmGet$beamWidth();
    public int realmGet$cellId();
    public int realmGet$power();
    public int realmGet$EARFCN();
    public int realmGet$eNodeID();
    /**
     * tilt is an int, whereas elec_tilt and mech_tilt further down are floats.
     */
    public int realmGet$tilt();
    public int realmGet$groundHeight();
    public String realmGet$siteName();
    public String realmGet$city();
    public String realmGet$cellName();
    public int realmGet$azimuth();
    /**
     * carriersNum, operator_id, area_id and eNodeIP are all Strings.
     */
    public String realmGet$carriersNum();
    public String realmGet$operator_id();
    public String realmGet$area_id();
    public String realmGet$eNodeIP();
    public int realmGet$PCI();
    public int realmGet$antennaHeight();
    public float realmGet$elec_tilt();
    public float realmGet$mech_tilt();
    /**
     * longitude and latitude are the only double fields.
     */
    public double realmGet$longitude();
    public double realmGet$latitude();
    /**
     * The setters list the same fields in the same order as the getters above.
     */
    public void realmSet$ci(String value);
    public void realmSet$type(String value);
    public void realmSet$active(int value);
    public void realmSet$beamWidth(int value);
    public void realmSet$cellId(int value);
    public void realmSet$power(int value);
    public void realmSet$EARFCN(int value);
    public void realmSet$eNodeID(int value);
    public void realmSet$tilt(int value);
    public void realmSet$groundHeight(int value);
    public void realmSet$siteName(String value);
    public void realmSet$city(String value);
    public void realmSet$cellName(String value);
    public void realmSet$azimuth(int value);
    public void realmSet$carriersNum(String value);
    public void realmSet$operator_id(String value);
    public void realmSet$area_id(String value);
    public void realmSet$eNodeIP(String value);
    public void realmSet$PCI(int value);
    public void realmSet$antennaHeight(int value);
    public void realmSet$elec_tilt(float value);
    public void realmSet$mech_tilt(float value);
    public void realmSet$longitude(double value);
    public void realmSet$latitude(double value);
}
