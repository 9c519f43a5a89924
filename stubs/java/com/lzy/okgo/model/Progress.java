// Stand-in for OkGo's Progress: bytes done and total (-1 when unknown) of an upload or download.
package com.lzy.okgo.model;

import java.io.Serializable;

public class Progress implements Serializable {
    public long currentSize;
    public long totalSize;

    public Progress(long currentSize, long totalSize) {
        this.currentSize = currentSize;
        this.totalSize = totalSize;
    }
}
