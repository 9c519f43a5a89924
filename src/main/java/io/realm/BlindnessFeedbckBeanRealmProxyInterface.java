/*
 * Declares nine realmGet$/realmSet$ accessor pairs, one per field, and each setter takes the same
 * type its getter returns.
 */
package io.realm;

public interface BlindnessFeedbckBeanRealmProxyInterface {
    public int realmGet$queType();
    /**
     * The two time fields have different types: createTime is a long, while selectTime is a
     * String.
     */
    public long realmGet$createTime();
    public double realmGet$lon();
    public double realmGet$lat();
    public String realmGet$desc();
    public String realmGet$phone();
    public String realmGet$address();
    public String realmGet$queValue();
    public String realmGet$selectTime();
    /**
     * The setters list the fields in the same order as the getters.
     */
    public void realmSet$queType(int value);
    public void realmSet$createTime(long value);
    public void realmSet$lon(double value);
    public void realmSet$lat(double value);
    public void realmSet$desc(String value);
    public void realmSet$phone(String value);
    public void realmSet$address(String value);
    public void realmSet$queValue(String value);
    public void realmSet$selectTime(String value);
}
