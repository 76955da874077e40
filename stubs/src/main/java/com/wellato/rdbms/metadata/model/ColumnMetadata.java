/* Stands in for the adapter host's API: a table column as the database describes it. */
package com.wellato.rdbms.metadata.model;

public class ColumnMetadata {

    private final String name;

    /**
     * A java.sql.Types constant.
     */
    private final int sqlType;

    public ColumnMetadata(String name, int sqlType) {
        this.name = name;
        this.sqlType = sqlType;
    }

    public String getName() {
        return name;
    }

    public int getSqlType() {
        return sqlType;
    }
}
