package com.cyravel.android.inpno.obj;

/**
 * Reply data of a file upload; nothing of it is read.
 */
public class FileUploadBean {
}
