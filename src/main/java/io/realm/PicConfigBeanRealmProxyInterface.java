/*
 * Declares four realmGet$/realmSet$ accessor pairs, all typed String, including time and size.
 */
package io.realm;

public interface PicConfigBeanRealmProxyInterface {
    public String realmGet$csvName();
    public String realmGet$time();
    public String realmGet$picPath();
    public String realmGet$size();
    /**
     * The setters follow the getters' order.
     */
    public void realmSet$csvName(String value);
    public void realmSet$time(String value);
    public void realmSet$picPath(String value);
    public void realmSet$size(String value);
}
