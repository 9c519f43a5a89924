/*
 * Serializable snapshot of one Wi-Fi reading: its signal, link speed, channel, frequency and MAC,
 * each set by the caller.
 */
package com.cyravel.android.inpno.obj;

import java.io.Serializable;

/**
 * One Wi-Fi sample of the connected network; channel -1 means unknown.
 */
public class WifiCellInfo implements Serializable {

    private int rssi;
    private int link_speed;
    /**
     * Defaulting here means a reading saved without a call to setChannel still carries the unknown
     * marker.
     */
    private int channel = -1;
    /**
     * Left at 0 when never set; unlike channel, it has no unknown marker.
     */
    private int frequency;
    private String mac;

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getLink_speed() {
        return link_speed;
    }

    public void setLink_speed(int link_speed) {
        this.link_speed = link_speed;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
