/*
 * Declares thirteen realmGet$/realmSet$ accessor pairs with the same names and types as the indoor
 * file-state interface, and each setter takes the type its getter returns.
 */
package io.realm;

public interface WifiFileStateBeanRealmProxyInterface {
    public String realmGet$scene();
    public String realmGet$status();
    public String realmGet$fileName();
    /**
     * fileSize, uploadSize, progress and totalSize are long counters, while imagePath and desc are
     * Strings.
     */
    public long realmGet$fileSize();
    public long realmGet$uploadSize();
    public long realmGet$progress();
    public long realmGet$totalSize();
    public String realmGet$imagePath();
    public String realmGet$desc();
    public int realmGet$operatorId();
    public int realmGet$projectId();
    /**
     * createTime is a String but updateTime is a long, so code that uses both must handle two
     * different representations.
     */
    public String realmGet$createTime();
    public long realmGet$updateTime();
    public void realmSet$scene(String value);
    public void realmSet$status(String value);
    public void realmSet$fileName(String value);
    public void realmSet$fileSize(long value);
    public void realmSet$uploadSize(long value);
    public void realmSet$progress(long value);
    public void realmSet$totalSize(long value);
    public void realmSet$imagePath(String value);
    public void realmSet$desc(String value);
    public void realmSet$operatorId(int value);
    public void realmSet$projectId(int value);
    public void realmSet$createTime(String value);
    public void realmSet$updateTime(long value);
}
