/*
 * Groups color-range tables for eight signal metrics in one Serializable holder. Each table is a
 * list of ColorRangeBean rows carrying min and max bounds, a color value, a type and a deletion
 * flag. The constructor fills every list with an empty ArrayList, so each getter returns a
 * non-null list unless a setter has since stored null. Getters hand out the live list and setters
 * keep the passed reference, so changes made through either side are shared with this holder.
 */
package com.cyravel.android.inpno.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SysColorRangeInfo implements Serializable {
    private ArrayList<ColorRangeBean> rsrq;
    private ArrayList<ColorRangeBean> rsrp;
    private ArrayList<ColorRangeBean> sinr;
    private ArrayList<ColorRangeBean> dl;
    private ArrayList<ColorRangeBean> ul;
    private ArrayList<ColorRangeBean> rx2g;
    private ArrayList<ColorRangeBean> rx3g;
    private ArrayList<ColorRangeBean> rssi;

    /**
     * Creating the lists up front lets callers add rows or iterate without null checks on a
     * freshly built instance.
     */
    public SysColorRangeInfo() {
        rsrq = new ArrayList<ColorRangeBean>();
        rsrp = new ArrayList<ColorRangeBean>();
        sinr = new ArrayList<ColorRangeBean>();
        dl = new ArrayList<ColorRangeBean>();
        ul = new ArrayList<ColorRangeBean>();
        rx2g = new ArrayList<ColorRangeBean>();
        rx3g = new ArrayList<ColorRangeBean>();
        rssi = new ArrayList<ColorRangeBean>();
    }

    public ArrayList<ColorRangeBean> getRx2g() {
        return rx2g;
    }

    /**
     * Passing null here makes getRx2g return null afterwards; the empty default is not restored.
     * The same holds for every other setter.
     */
    public void setRx2g(ArrayList<ColorRangeBean> rx2g) {
        this.rx2g = rx2g;
    }

    public ArrayList<ColorRangeBean> getRx3g() {
        return rx3g;
    }

    public void setRx3g(ArrayList<ColorRangeBean> rx3g) {
        this.rx3g = rx3g;
    }

    public ArrayList<ColorRangeBean> getRsrq() {
        return rsrq;
    }

    public void setRsrq(ArrayList<ColorRangeBean> rsrq) {
        this.rsrq = rsrq;
    }

    public ArrayList<ColorRangeBean> getRsrp() {
        return rsrp;
    }

    public void setRsrp(ArrayList<ColorRangeBean> rsrp) {
        this.rsrp = rsrp;
    }

    public ArrayList<ColorRangeBean> getSinr() {
        return sinr;
    }

    public void setSinr(ArrayList<ColorRangeBean> sinr) {
        this.sinr = sinr;
    }

    public ArrayList<ColorRangeBean> getDl() {
        return dl;
    }

    public ArrayList<ColorRangeBean> getRssi() {
        return rssi;
    }

    public void setRssi(ArrayList<ColorRangeBean> rssi) {
        this.rssi = rssi;
    }

    public void setDl(ArrayList<ColorRangeBean> dl) {
        this.dl = dl;
    }


    public ArrayList<ColorRangeBean> getUl() {
        return ul;
    }

    public void setUl(ArrayList<ColorRangeBean> ul) {
        this.ul = ul;
    }

    /**
     * Because this is an inner, non-static class, each instance keeps a hidden reference to its
     * enclosing SysColorRangeInfo. It must be created as info.new ColorRangeBean(), and
     * serializing one also serializes that holder.
     */
    public class ColorRangeBean implements Serializable {
        private int id;
        /**
         * rangeMin and rangeMax are kept as strings, so comparing them against a measured value
         * requires parsing them first. Nothing here checks that min lies below max.
         */
        private String rangeMin;
        private String rangeMax;
        private String colorValue;
        private String type;
        /**
         * isDel is a string flag that is stored as given. No method in this class filters rows by
         * it.
         */
        private String isDel;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getRangeMax() {
            return rangeMax;
        }

        public void setRangeMax(String rangeMax) {
            this.rangeMax = rangeMax;
        }

        public String getColorValue() {
            return colorValue;
        }

        public void setColorValue(String colorValue) {
            this.colorValue = colorValue;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getIsDel() {
            return isDel;
        }

        public void setIsDel(String isDel) {
            this.isDel = isDel;
        }

        public String getRangeMin() {
            return rangeMin;
        }

        public void setRangeMin(String rangeMin) {
            this.rangeMin = rangeMin;
        }
    }
}
