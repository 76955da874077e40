/*
 * Storage-level exception that logs its message at error level when built from a message alone.
 */
package com.wellato.fsa.exception;

import com.wellato.adapter.exception.DataAdapterException;
import com.wellato.mobilefabric.temenos.Logger;

public class FileStorageException extends DataAdapterException {

    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = Logger.getLogger(FileStorageException.class);

    public FileStorageException(final String msg) {
        super(msg);
        // Logging in the constructor means every throw of this form is logged, even when a caller
        // later catches it; the cause-carrying constructor does not log.
        LOGGER.E().errorLog(Logger.T, msg);
    }

    public FileStorageException(final String msg, final Throwable exception) {
        super(msg, exception);
    }
}
