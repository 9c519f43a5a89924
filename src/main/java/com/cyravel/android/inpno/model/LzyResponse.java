/*
 * A generic reply wrapper with public code, msg and data fields. Callers read and assign them
 * directly.
 */
package com.cyravel.android.inpno.model;

import java.io.Serializable;

public class LzyResponse<T> implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable after this class is recompiled.
     */
    private static final long serialVersionUID = 5213230387175987834L;

	public String code;
	public String msg;
	public T data;

	/**
	 * Prints one field per line and wraps only msg in quotes.
	 */
	@Override
	public String toString() {
		return "LzyResponse{" +
				"\n\tcode=" + code +
				"\n\tmsg='" + msg + '\'' +
				"\n\tdata=" + data +
				"\n}";
	}
}
