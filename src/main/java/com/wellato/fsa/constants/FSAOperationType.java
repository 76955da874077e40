package com.wellato.fsa.constants;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

/**
 * Enum representing the operation type on entity.
 * 
 * commit - to commit the binary.
 * 
 * update - to update basic information of entity
 *
 */
public enum FSAOperationType {

    /**
     * Any name that matches neither constant falls back to UPDATE.
     */
    COMMIT("commit"), UPDATE("update");

    private final String operationName;

    private FSAOperationType(String type) {
        this.operationName = type;
    }

    /**
     * Matching ignores case, so "Commit" gives COMMIT; a null or unknown name gives UPDATE, never
     * null.
     */
    public static FSAOperationType getTypeFor(String typeAskedFor) {
        return Arrays.stream(values())
                .filter(type -> StringUtils.equalsIgnoreCase(type.operationName, typeAskedFor))
                .findAny().orElse(UPDATE);
    }
}
