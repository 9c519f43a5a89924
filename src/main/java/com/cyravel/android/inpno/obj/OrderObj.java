package com.cyravel.android.inpno.obj;

import java.util.List;

/**
 * A page of the user's orders.
 */
public class OrderObj {

    private List<OrderBean> data;

    public List<OrderBean> getData() {
        return data;
    }
}
