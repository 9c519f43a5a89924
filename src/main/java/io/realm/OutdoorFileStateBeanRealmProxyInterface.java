/*
 * Declares thirteen realmGet$/realmSet$ accessor pairs, and each setter takes the type its getter
 * returns. It shares most fields with the indoor and Wifi interfaces, but it has no totalSize or
 * imagePath and adds cities and intervalMs.
 */
package io.realm;

public interface OutdoorFileStateBeanRealmProxyInterface {
    public String realmGet$scene();
    public String realmGet$status();
    public String realmGet$fileName();
    /**
     * fileSize, uploadSize and progress are long values, which matches the indoor and Wifi
     * variants.
     */
    public long realmGet$fileSize();
    public long realmGet$uploadSize();
    public long realmGet$progress();
    public String realmGet$desc();
    public String realmGet$cities();
    public int realmGet$intervalMs();
    public int realmGet$operatorId();
    public int realmGet$projectId();
    /**
     * createTime is a String while updateTime is a long, the same split as in the other file-state
     * interfaces.
     */
    public String realmGet$createTime();
    public long realmGet$updateTime();
    public void realmSet$scene(String value);
    public void realmSet$status(String value);
    public void realmSet$fileName(String value);
    public void realmSet$fileSize(long value);
    public void realmSet$uploadSize(long value);
    public void realmSet$progress(long value);
    public void realmSet$desc(String value);
    public void realmSet$cities(String value);
    public void realmSet$intervalMs(int value);
    public void realmSet$operatorId(int value);
    public void realmSet$projectId(int value);
    public void realmSet$createTime(String value);
    public void realmSet$updateTime(long value);
}
