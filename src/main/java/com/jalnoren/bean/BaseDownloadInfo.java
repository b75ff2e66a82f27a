/*
 * Mutable record of one download task, filled in through setters: its identity and location, byte
 * counts, progress, a state code and error details.
 */
package com.jalnoren.bean;

/**
 * Description : 一个下载任务的信息
 */
public class BaseDownloadInfo {
    /**
     * State codes start at 1. A new object has downloadState 0, which matches none of them until a
     * setter runs.
     */
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_COMPLETED = 3;
    public static final int STATE_ERROR = 4;
    public static final int STATE_CANCELED = 5;

    private String id;
    private String url;
    private String filePath;
    private long soFarBytes;
    private long totalBytes;
    /**
     * Stored separately from the byte counts, which setSoFarBytes and setTotalBytes do not touch,
     * so whoever sets the bytes must set progress too.
     */
    private int progress;
    private int downloadState;
    /**
     * Changing the state does not reset the error fields, so an old error code can remain after
     * the task leaves STATE_ERROR.
     */
    private int errorCode;
    private String errorMessage;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getSoFarBytes() {
        return soFarBytes;
    }

    public void setSoFarBytes(long soFarBytes) {
        this.soFarBytes = soFarBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
