/*
 * Exception type for the FSA handler layer, offering only DataAdapterException's message and
 * message-plus-cause constructors.
 */
package com.wellato.fsa.exception;

import com.wellato.adapter.exception.DataAdapterException;

public class FSAHandlerException extends DataAdapterException {

    private static final long serialVersionUID = 1L;

    public FSAHandlerException(final String msg) {
        super(msg);
    }

    public FSAHandlerException(final String msg, final Throwable exception) {
        super(msg, exception);
    }
}
