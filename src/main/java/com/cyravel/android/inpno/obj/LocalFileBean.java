/*
 * Text-only row of a file list, each value null until its setter is called.
 */
package com.cyravel.android.inpno.obj;

/**
 * One row of a file list; fileSize is already formatted.
 */
public class LocalFileBean {

    private String fileName;
    private String path;
    /**
     * Display text, so sorting by it is not sorting by size: "9 KB" sorts after "10 KB" as text.
     * Sorting by size needs the byte count from the file itself.
     */
    private String fileSize;
    /**
     * Also text, so ordering by it follows time order only when the format is fixed-width with the
     * largest unit first.
     */
    private String createTime;
    private String imagePath;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
