package com.wellato.fsa.async;

/**
 * Names the operation a server poll is tracking. Upload and delete are the only polled operations.
 */
public enum ServerPollingState
{
    
    /**
     * Polling state for file upload.
     */
    UPLOAD_BINARY_POLL,
    
    /**
     * Polling state for file delete.
     */
    DELETE_BINARY_POLL;
}
