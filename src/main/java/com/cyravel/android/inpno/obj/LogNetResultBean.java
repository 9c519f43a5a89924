package com.cyravel.android.inpno.obj;

import com.lzy.okgo.model.Progress;

import java.io.File;

/**
 * Upload progress of a log, carried by a result that is not final; type -1 road, 0 indoor or Wi-Fi.
 */
public class LogNetResultBean {

    private Progress progress;
    private File file;
    private File[] files;
    private int type;

    public LogNetResultBean(Progress progress, File file, File[] files, int type) {
        this.progress = progress;
        this.file = file;
        this.files = files;
        this.type = type;
    }

    public Progress getProgress() {
        return progress;
    }
}
