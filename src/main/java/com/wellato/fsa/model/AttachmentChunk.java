package com.wellato.fsa.model;

/**
 * One uploaded chunk of a file, as its chunk record holds it.
 */
public class AttachmentChunk {

    private String status;

    /**
     * Of the type uploadBinary returns, whose ChunkProperties are set only in parts mode.
     */
    private ChunkTransactionDetails transactionDetails;

    public String getStatus() {
        return status;
    }

    public void setStatus(final String status) {
        this.status = status;
    }

    public ChunkTransactionDetails getTransactionDetails() {
        return transactionDetails;
    }

    public void setTransactionDetails(final ChunkTransactionDetails transactionDetails) {
        this.transactionDetails = transactionDetails;
    }
}
