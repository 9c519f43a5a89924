/*
 * Mutable holder of one batch's settings, filled one setter at a time with no checks. Values stay
 * at zero or null until set.
 */
package com.cyravel.android.inpno.model;

/**
 * Parameters of one test batch: description, scene, sampling interval in ms and sampling mode
 * (auto, manual or walk).
 */
public class BatchBean {
    /**
     * batchId, model, maxDuration, origin, type and isDel have setters but no getters here, so
     * they can leave the object only by reflective access to the fields, such as JSON conversion.
     */
    private int batchId;
    private String description;
    private String model;
    private int operatorId;
    /**
     * sceneId and sceneName are set separately, and nothing keeps the id and the name in
     * agreement.
     */
    private int sceneId;
    private String sceneName;
    /**
     * Example: 1000 means one sample each second. The setter accepts zero or negative values
     * unchanged.
     */
    private int freqMs;
    /**
     * Free text: the setter does not check it against the three modes.
     */
    private String samplingMode;
    private int maxDuration;
    private int origin;
    private int type;
    private int isDel;

    public void setBatchId(int batchId) {
        this.batchId = batchId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(int operatorId) {
        this.operatorId = operatorId;
    }

    public int getSceneId() {
        return sceneId;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public int getFreqMs() {
        return freqMs;
    }

    public void setFreqMs(int freqMs) {
        this.freqMs = freqMs;
    }

    public String getSamplingMode() {
        return samplingMode;
    }

    public void setSamplingMode(String samplingMode) {
        this.samplingMode = samplingMode;
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setIsDel(int isDel) {
        this.isDel = isDel;
    }
}
