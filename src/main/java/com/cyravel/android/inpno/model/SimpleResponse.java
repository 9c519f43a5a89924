/*
 * A code-and-message reply with no payload.
 */
package com.cyravel.android.inpno.model;

import java.io.Serializable;

public class SimpleResponse implements Serializable {

    private static final long serialVersionUID = -1477609349345966116L;
    public String code;
    public String msg;

    public LzyResponse toLzyResponse() {
        // Builds a raw LzyResponse with code and msg copied over and data left null.
        LzyResponse lzyResponse = new LzyResponse();
        lzyResponse.code = code;
        lzyResponse.msg = msg;
        return lzyResponse;
    }
}
