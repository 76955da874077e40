package com.wellato.fsa.util;

/**
 * States of a file's metadata record, stored as their code.
 */
public enum Status {

    /**
     * Codes are stored, so each constant's code must stay fixed.
     */
    READY_FOR_UPLOAD(0), COMPLETED(1), MARKED_FOR_DELETE(2), DELETE_FAILED(3);

    private final int code;

    private Status(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
