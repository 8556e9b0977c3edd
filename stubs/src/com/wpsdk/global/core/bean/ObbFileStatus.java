/*
 * Stand-in for the publisher SDK's expansion-file status (stubs/). The stand-in's licence check
 * always refuses, so it never hands one out.
 */
package com.wpsdk.global.core.bean;

public class ObbFileStatus {
    private String fileName;
    private String fileUrl;
    private long fileSize;
    private boolean matching;

    public String getFileName() {
        return fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public long getFileSize() {
        return fileSize;
    }

    public boolean isMatching() {
        return matching;
    }
}
