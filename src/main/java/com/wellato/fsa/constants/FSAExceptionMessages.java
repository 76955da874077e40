/*
 * Holds shared message text for a missing-file error.
 */
package com.wellato.fsa.constants;

public final class FSAExceptionMessages {
    
    private FSAExceptionMessages() {}
    
    public static final String FILE_NOT_FOUND = "File does not exist with the given path";
    
}
