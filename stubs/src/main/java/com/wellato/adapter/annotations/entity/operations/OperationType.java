/* Stands in for the adapter host's API: the entity operations that have a binary endpoint. */
package com.wellato.adapter.annotations.entity.operations;

public enum OperationType {

    CREATE("upload"), READ("download");

    private final String binaryOperationName;

    OperationType(String binaryOperationName) {
        this.binaryOperationName = binaryOperationName;
    }

    /**
     * The name of the binary endpoint that serves this operation.
     */
    public String getBinaryOperationName() {
        return binaryOperationName;
    }
}
