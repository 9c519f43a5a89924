package com.cyravel.android.inpno.ui.dialog;

/**
 * 颜色选择器回调接口
 *
 */
public interface OnColorPickerListener {
    /**
     * 颜色变化时触发
     */
    void onColorChange(ColorPickerDialog dialog, int color);

    /**
     * 确认颜色时触发
     */
    void onColorConfirm(ColorPickerDialog dialog, int color);

    /**
     * 取消选择时触发
     */
    void onColorCancel(ColorPickerDialog dialog);
}
