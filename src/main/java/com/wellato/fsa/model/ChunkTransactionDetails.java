/*
 * Holder pairing a chunk's ChunkProperties with a text error description, both plain mutable
 * fields with no validation.
 */
package com.wellato.fsa.model;

public class ChunkTransactionDetails {

    private ChunkProperties chunkProps;

    private String errorDetails;

    public ChunkProperties getChunkProps() {
        return chunkProps;
    }

    public void setChunkProps(final ChunkProperties chunkProps) {
        this.chunkProps = chunkProps;
    }

    public String getErrorDetails() {
        return errorDetails;
    }

    public void setErrorDetails(final String errorDetails) {
        this.errorDetails = errorDetails;
    }
}
