package com.lzy.okgo.model;

/**
 * Replacement of okgo's download progress: the task's tag, file, bytes so far, total bytes
 * (-1 while unknown) and the fraction done (0..1).
 */
public class Progress {
    public String tag;
    public String fileName;
    public String filePath;
    public long currentSize;
    public long totalSize = -1;
    public float fraction;

    /** A copy to hand to listeners while the download goes on. */
    public Progress copy() {
        Progress p = new Progress();
        p.tag = tag;
        p.fileName = fileName;
        p.filePath = filePath;
        p.currentSize = currentSize;
        p.totalSize = totalSize;
        p.fraction = fraction;
        return p;
    }
}
