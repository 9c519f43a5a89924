/*
 * Picks display color ints for signal values. When the shared Variable.COLOR_INFO holds a
 * non-empty range list for a metric, getColor buckets the value through that list; otherwise the
 * fixed resource colors from ColorUtil are used. Each wrapper passes the type code of its metric,
 * and RSSI uses only the resource color.
 */
package com.cyravel.android.inpno.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.cyravel.android.inpno.Variable;
import com.cyravel.android.inpno.model.SysColorRangeInfo;

import java.util.ArrayList;

public class ColorRangeUtil {
    /*
    优先使用配置的颜色区间，未配置时使用默认颜色
     */
    public static int getRsrpColor(Context context, int value) {
        // A null config, a null list or an empty list all fall back to the resource color; the
        // check also keeps getColor from running when COLOR_INFO is null, since getColor reads it
        // outside its try block.
        if (Variable.COLOR_INFO == null || Variable.COLOR_INFO.getRsrp() == null || Variable.COLOR_INFO.getRsrp().isEmpty()) {
            return context.getResources().getColor(ColorUtil.getRsrpColorId(value));
        } else {
            return getColor(value, 0);
        }
    }

    public static int getRssiColor(Context context, int value) {
        return context.getResources().getColor(ColorUtil.getRssiColorId(value));
    }

    public static int getRsrqColor(Context context, int value) {
        if (Variable.COLOR_INFO == null || Variable.COLOR_INFO.getRsrq() == null || Variable.COLOR_INFO.getRsrq().isEmpty()) {
            return context.getResources().getColor(ColorUtil.getRsrqColorId(value));
        } else {
            return getColor(value, 1);
        }
    }

    public static int getSinrColor(Context context, int value) {
        if (Variable.COLOR_INFO == null || Variable.COLOR_INFO.getSinr() == null || Variable.COLOR_INFO.getSinr().isEmpty()) {
            return context.getResources().getColor(ColorUtil.getSinrColorId(value));
        } else {
            return getColor(value, 2);
        }
    }

    public static int getRx2gColor(Context context, int value) {
        if (Variable.COLOR_INFO == null || Variable.COLOR_INFO.getRx2g() == null || Variable.COLOR_INFO.getRx2g().isEmpty()) {
            return context.getResources().getColor(ColorUtil.getRx2gColorId(value));
        } else {
            return getColor(value, 3);
        }
    }

    public static int getRx3gColor(Context context, int value) {
        if (Variable.COLOR_INFO == null || Variable.COLOR_INFO.getRx3g() == null || Variable.COLOR_INFO.getRx3g().isEmpty()) {
            return context.getResources().getColor(ColorUtil.getRx3gColorId(value));
        } else {
            return getColor(value, 4);
        }
    }

    /**
     * @param type 0 rsrp; 1 rsrq; 2 sinr; 3 rx2g; 4 rx3g;
     */
    public static int getColor(int rssi, int type) {
        ArrayList<SysColorRangeInfo.ColorRangeBean> colorRangeBeans = new ArrayList<>();
        // A type outside 0–4 keeps the empty list, so black is returned.
        if (type == 0) {
            colorRangeBeans = Variable.COLOR_INFO.getRsrp();
        } else if (type == 1) {
            colorRangeBeans = Variable.COLOR_INFO.getRsrq();
        } else if (type == 2) {
            colorRangeBeans = Variable.COLOR_INFO.getSinr();
        } else if (type == 3) {
            colorRangeBeans = Variable.COLOR_INFO.getRx2g();
        } else if (type == 4) {
            colorRangeBeans = Variable.COLOR_INFO.getRx3g();
        }

        // A non-numeric rangeMax, an unparsable colorValue or a null list all throw inside the
        // try, and the catch returns black.
        try {
            for (SysColorRangeInfo.ColorRangeBean bean : colorRangeBeans) {
                if (TextUtils.isEmpty(bean.getRangeMax())) return Color.parseColor(bean.getColorValue());
                if (rssi < Integer.parseInt(bean.getRangeMax())) return Color.parseColor(bean.getColorValue());
            }
        } catch (Exception e) {
            return Color.parseColor("#000000");
        }
        // Reached when no bucket matched, such as a value at or above every max with no empty
        // catch-all, or an empty list.
        return Color.parseColor("#000000");
    }
}
