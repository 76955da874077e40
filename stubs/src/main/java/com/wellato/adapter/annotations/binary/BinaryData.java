/* Stands in for the adapter host's API: the bytes of an upload or a download. */
package com.wellato.adapter.annotations.binary;

import java.io.InputStream;

public class BinaryData {

    private final InputStream inputStream;

    /**
     * The upload's length, known to the host from the request.
     */
    private long totalBytes;

    private String originalFileName;

    private String mimeType;

    public BinaryData(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public String getOriginalFileName() {
        return originalFileName;
    }

    public void setOriginalFileName(String originalFileName) {
        this.originalFileName = originalFileName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
