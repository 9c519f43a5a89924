/*
 * Plain holder for a menu entry: public title text and an int icon value.
 */
package com.cyravel.android.inpno.item;

/**
 * 描述：侧滑菜单项
 */

public class TuiCoolMenuItem {

    public String menuTitle;
    public int menuIcon;

    public TuiCoolMenuItem(String menuTitle, int menuIcon) {
        this.menuTitle = menuTitle;
        this.menuIcon = menuIcon;
    }

}
