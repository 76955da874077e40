/* Stands in for the adapter host's API: a table's columns and keys, as the database reports them. */
package com.wellato.rdbms.metadata.model;

import java.util.List;
import java.util.Map;

public class AnnotatedTable {

    private final String schema;

    private final String name;

    private final List<ColumnMetadata> columns;

    private final String primaryKey;

    /**
     * Foreign key column to the name of the table it points at.
     */
    private final Map<String, String> foreignKeys;

    public AnnotatedTable(String schema, String name, List<ColumnMetadata> columns, String primaryKey,
            Map<String, String> foreignKeys) {
        this.schema = schema;
        this.name = name;
        this.columns = columns;
        this.primaryKey = primaryKey;
        this.foreignKeys = foreignKeys;
    }

    public String getSchema() {
        return schema;
    }

    public String getName() {
        return name;
    }

    /**
     * The column of that name, ignoring case; null when there is none.
     */
    public ColumnMetadata getColumn(String columnName) {
        return columns.stream().filter(column -> column.getName().equalsIgnoreCase(columnName)).findFirst()
                .orElse(null);
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public Map<String, String> getForeignKeys() {
        return foreignKeys;
    }
}
