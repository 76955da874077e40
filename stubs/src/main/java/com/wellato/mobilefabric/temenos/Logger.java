/* Stands in for the adapter host's API: the host's logger, handing on to log4j. */
package com.wellato.mobilefabric.temenos;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Marker;
import org.apache.logging.log4j.MarkerManager;

public final class Logger {

    /**
     * The marker every adapter log line carries.
     */
    public static final Marker T = MarkerManager.getMarker("ADAPTER");

    private final org.apache.logging.log4j.Logger delegate;

    private Logger(Class<?> owner) {
        delegate = LogManager.getLogger(owner);
    }

    public static Logger getLogger(Class<?> owner) {
        return new Logger(owner);
    }

    public Logger D() {
        return this;
    }

    public Logger E() {
        return this;
    }

    /**
     * The message takes log4j's {} placeholders; a trailing exception is logged with its trace.
     */
    public void debugLog(Marker marker, String message, Object... args) {
        delegate.debug(marker, message, args);
    }

    public void errorLog(Marker marker, String message, Object... args) {
        delegate.error(marker, message, args);
    }
}
