/* Stands in for the adapter host's API: the checked exception every adapter operation may throw. */
package com.wellato.adapter.exception;

public class DataAdapterException extends Exception {

    private static final long serialVersionUID = 1L;

    public DataAdapterException(String message) {
        super(message);
    }

    public DataAdapterException(String message, Throwable cause) {
        super(message, cause);
    }
}
