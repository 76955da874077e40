/*
 * Holder for an upload id and an error description, both plain mutable strings with no validation.
 */
package com.wellato.fsa.model;

public class MetaTransactionDetails {

    private String uploadId;

    private String errDetails;

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(final String uploadId) {
        this.uploadId = uploadId;
    }

    public String getErrDetails() {
        return errDetails;
    }

    public void setErrDetails(final String errDetails) {
        this.errDetails = errDetails;
    }
}
