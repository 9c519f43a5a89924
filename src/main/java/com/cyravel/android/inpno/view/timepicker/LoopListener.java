/*
 * Callback contract for being told the index of a selected item.
 */
package com.cyravel.android.inpno.view.timepicker;

public interface LoopListener {
    void onItemSelect(int index);
}
