/*
 * Mutable runtime bean for a file-system operation, holding a base path, a file's relative path
 * and an input stream.
 */
package com.wellato.fsa.properties.bean.nfs;

import java.io.InputStream;

public class NFSRuntimeBean {

    private String bucketPath;

    private String fileRelativePath;

    /**
     * The bean only holds this reference; nothing here opens or closes the stream.
     */
    private InputStream fileStream;

    public String getBucketPath() {
        return bucketPath;
    }

    public void setBucketPath(String bucketPath) {
        this.bucketPath = bucketPath;
    }

    public String getFileRelativePath() {
        return fileRelativePath;
    }

    public void setFileRelativePath(String fileRelativePath) {
        this.fileRelativePath = fileRelativePath;
    }

    public InputStream getFileStream() {
        return fileStream;
    }

    public void setFileStream(InputStream fileStream) {
        this.fileStream = fileStream;
    }
}
