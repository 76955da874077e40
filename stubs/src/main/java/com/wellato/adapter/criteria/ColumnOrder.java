/* Stands in for the adapter host's API: a column a read is ordered by, ascending. */
package com.wellato.adapter.criteria;

public class ColumnOrder {

    private final String columnName;

    public ColumnOrder(String columnName) {
        this.columnName = columnName;
    }

    public String getColumnName() {
        return columnName;
    }
}
