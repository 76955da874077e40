/* Stands in for the adapter host's API: conversions of the host's database layer. */
package com.wellato.rdbms.util;

import java.sql.Timestamp;

public final class RDBMSUtilities {

    private RDBMSUtilities() {
    }

    /**
     * Text that Timestamp.valueOf reads back to the same instant; null for null.
     */
    public static String getStringFromTimestamp(Timestamp timestamp) {
        return timestamp == null ? null : timestamp.toString();
    }
}
