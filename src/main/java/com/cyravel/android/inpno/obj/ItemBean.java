/*
 * Describes one settings row: label and icon as resource ids, shown text, row kind and click
 * handler. The fields are public and not final, so a row can be changed in place.
 */
package com.cyravel.android.inpno.obj;

import com.cyravel.android.inpno.callback.ItemClickCallback;

/**
 * One row of a settings list (itemType as SettingFragment.ITEM_TYPE_*).
 */
public class ItemBean {
    public int itemId;
    public int labelId;
    public String value;
    public int itemType;
    public int drawableId;
    /**
     * Stored as given; null is accepted here.
     */
    public ItemClickCallback callback;

    public ItemBean(int itemId, int labelId, String value, int itemType, int drawableId, ItemClickCallback callback) {
        this.itemId = itemId;
        this.labelId = labelId;
        this.value = value;
        this.itemType = itemType;
        this.drawableId = drawableId;
        this.callback = callback;
    }
}
