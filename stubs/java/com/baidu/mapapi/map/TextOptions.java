// Stand-in for the Baidu map SDK's TextOptions.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class TextOptions extends OverlayOptions {

    private String text;
    private LatLng position;
    private int bgColor;
    private int fontColor = 0xFF000000;
    private int fontSize = 12;

    public TextOptions text(String text) {
        this.text = text;
        return this;
    }

    public TextOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public TextOptions bgColor(int bgColor) {
        this.bgColor = bgColor;
        return this;
    }

    public TextOptions fontColor(int fontColor) {
        this.fontColor = fontColor;
        return this;
    }

    public TextOptions fontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    @Override
    Overlay build() {
        Text overlay = new Text();
        overlay.text = text;
        overlay.position = position;
        overlay.bgColor = bgColor;
        overlay.fontColor = fontColor;
        overlay.fontSize = fontSize;
        return overlay;
    }
}
