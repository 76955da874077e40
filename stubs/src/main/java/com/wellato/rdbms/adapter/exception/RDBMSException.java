/* Stands in for the adapter host's API: a failure of the host's database layer. */
package com.wellato.rdbms.adapter.exception;

import com.wellato.adapter.exception.DataAdapterException;

public class RDBMSException extends DataAdapterException {

    private static final long serialVersionUID = 1L;

    public RDBMSException(String message) {
        super(message);
    }

    public RDBMSException(String message, Throwable cause) {
        super(message, cause);
    }
}
