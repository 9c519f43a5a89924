/*
 * Realm row that tracks the upload of one road-test log file: its size, bytes sent and progress,
 * its status, and the scene, cities, description, interval, operator and project it was recorded
 * with. Realm allows only one row per fileName. equals and hashCode use the same key, so Java
 * collections and the database agree on identity.
 */
package com.cyravel.android.inpno.obj;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

/**
 * Upload state of one road-test log file; one row per fileName, which is also its identity in
 * equals and hashCode. status: "0" queued, "1" uploading, "2" failed, "3" done.
 */
public class OutdoorFileStateBean extends RealmObject implements Serializable {

    private String scene;
    private String status;
    @PrimaryKey
    private String fileName;
    private long fileSize;
    private long uploadSize;
    private long progress;
    private String desc;
    private String cities;
    private int intervalMs;
    private int operatorId;
    private int projectId;
    private String createTime;
    /**
     * Held as a long while createTime is a String, so the two can't be compared directly.
     */
    private long updateTime;

    /**
     * Realm needs this public no-argument constructor to build the objects it reads.
     */
    public OutdoorFileStateBean() {
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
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

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCities() {
        return cities;
    }

    public void setCities(String cities) {
        this.cities = cities;
    }

    public int getIntervalMs() {
        return intervalMs;
    }

    public void setIntervalMs(int intervalMs) {
        this.intervalMs = intervalMs;
    }

    public int getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(int operatorId) {
        this.operatorId = operatorId;
    }

    public int getProjectId() {
        return projectId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Two beans with the same fileName are equal even when their status or progress differ, so
     * adding a newer state of a file to a HashSet leaves the older object in place. A null
     * fileName equals only another null. Values are read through the getters, because a
     * Realm-managed object's data is reached through its accessors.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof OutdoorFileStateBean)) return false;
        OutdoorFileStateBean that = (OutdoorFileStateBean) o;
        return getFileName() != null ? getFileName().equals(that.getFileName()) : that.getFileName() == null;
    }

    @Override
    public int hashCode() {
        // A null name hashes to 0, which keeps hashCode in line with equals.
        return getFileName() != null ? getFileName().hashCode() : 0;
    }
}
