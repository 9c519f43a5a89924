package com.cyravel.android.inpno.obj;

/**
 * Phone state kept by PhoneInfoService.
 */
public class PhoneStateInfo {
}
