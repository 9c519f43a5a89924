/*
 * Records the upload state of one file as a Realm object keyed by its file name, with project and
 * operator ids, descriptive strings, timestamps, an image path, a status string, and byte counts
 * with progress. Accessors simply store and return values; nothing here updates progress from
 * uploadSize or totalSize. Equality and hashing use only fileName, matching the primary key.
 * Serializable lets an instance travel as an Intent extra, which is how WifiReceiver reads it.
 */
package com.cyravel.android.inpno.obj;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

public class WifiFileStateBean extends RealmObject implements Serializable {

    //项目ID
    private int projectId;
    //施工结构
    private String desc;
    //所在品牌
    private int operatorId;
    //工程
    private String scene;
    //文件名称(主键,唯一标识)
    @PrimaryKey
    private String fileName;
    //创建时间
    private String createTime;
    //更新时间
    private long updateTime;
    //图片路径
    private String imagePath;
    //当前状态
    private String status;
    //文件大小
    private long fileSize;
    //总大小
    private long totalSize;
    //已上传大小
    private long uploadSize;
    //进度
    private long progress;

    /**
     * Realm needs a public no-argument constructor to build instances, so this one must stay even
     * though it does nothing.
     */
    public WifiFileStateBean() {
    }

    public int getProjectId() {
        return projectId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(int operatorId) {
        this.operatorId = operatorId;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * Unlike createTime, which is a string, this is a long, so the two cannot be compared without
     * converting one of them.
     */
    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getUploadSize() {
        return uploadSize;
    }

    public void setUploadSize(long uploadSize) {
        this.uploadSize = uploadSize;
    }

    /**
     * Stored as given; it is not derived from uploadSize over totalSize, so its scale is whatever
     * the caller writes.
     */
    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WifiFileStateBean that = (WifiFileStateBean) o;
        // Two beans with the same fileName are equal even if their progress or status differ, and
        // two beans with null names are also equal.
        return fileName != null ? fileName.equals(that.fileName) : that.fileName == null;
    }

    @Override
    public int hashCode() {
        // Null names hash to 0, which keeps hashCode consistent with equals.
        return fileName != null ? fileName.hashCode() : 0;
    }
}
