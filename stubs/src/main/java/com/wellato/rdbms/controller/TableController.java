/* Stands in for the adapter host's API: SQL on one table, with every value bound as a parameter. */
package com.wellato.rdbms.controller;

import com.wellato.adapter.criteria.ColumnOrder;
import com.wellato.adapter.criteria.CompositeFilter;
import com.wellato.adapter.criteria.Criteria;
import com.wellato.adapter.criteria.Filter;
import com.wellato.adapter.criteria.FilterVisitor;
import com.wellato.adapter.exception.DataAdapterException;
import com.wellato.adapter.model.Context;
import com.wellato.adapter.model.DataEntity;
import com.wellato.adapter.model.EntityList;
import com.wellato.rdbms.adapter.exception.RDBMSException;
import com.wellato.rdbms.connection.AnnotatedJDBCConnectionManager;
import com.wellato.rdbms.metadata.model.AnnotatedTable;
import com.wellato.rdbms.metadata.model.ColumnMetadata;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Identifiers come only from the table metadata; values are converted to their column's type,
 * since filters carry them as text.
 */
public class TableController {

    /**
     * Inserts the entity's fields and writes the generated primary key back into the entity.
     */
    public void create(AnnotatedTable table, DataEntity entity, AnnotatedJDBCConnectionManager manager,
            Context context) throws DataAdapterException {
        Statement insert = new Statement(table);
        List<String> columns = new ArrayList<>();
        for (Map.Entry<String, Object> field : entity.getFields().entrySet()) {
            columns.add(insert.bind(field.getKey(), field.getValue()));
        }
        insert.sql.append("INSERT INTO ").append(name(table)).append(" (").append(String.join(", ", columns))
                .append(") VALUES (").append(String.join(", ", columns.stream().map(column -> "?").toList()))
                .append(')');
        try (PreparedStatement statement = manager.getConnection().prepareStatement(insert.sql.toString(),
                new String[] { table.getPrimaryKey() })) {
            insert.setParameters(statement);
            statement.executeUpdate();
            try (ResultSet keys = statement.getGeneratedKeys()) {
                if (keys.next()) {
                    entity.setFieldValue(table.getPrimaryKey(), keys.getObject(1));
                }
            }
        } catch (SQLException e) {
            throw new RDBMSException("Insert into " + table.getName() + " failed: " + e.getMessage(), e);
        }
    }

    /**
     * Sets the entity's other fields on the row its primary key names.
     */
    public void update(AnnotatedTable table, DataEntity entity, AnnotatedJDBCConnectionManager manager,
            Context context) throws DataAdapterException {
        Statement update = new Statement(table);
        List<String> assignments = new ArrayList<>();
        for (Map.Entry<String, Object> field : entity.getFields().entrySet()) {
            if (!field.getKey().equalsIgnoreCase(table.getPrimaryKey())) {
                assignments.add(update.bind(field.getKey(), field.getValue()) + " = ?");
            }
        }
        String key = update.bind(table.getPrimaryKey(), entity.getFieldValue(table.getPrimaryKey()));
        update.sql.append("UPDATE ").append(name(table)).append(" SET ").append(String.join(", ", assignments))
                .append(" WHERE ").append(key).append(" = ?");
        update.execute(manager);
    }

    /**
     * The rows the criteria match, in its order; each carries the rows of the expanded child tables
     * that point at it, under the child's table name.
     */
    public EntityList readTable(AnnotatedTable table, Criteria criteria, Context context,
            AnnotatedJDBCConnectionManager manager) throws DataAdapterException {
        Statement select = new Statement(table);
        select.sql.append("SELECT * FROM ").append(name(table)).append(" WHERE ");
        new CompositeFilter(CompositeFilter.OPERATOR.AND, criteria.getFilters()).accept(select);
        List<String> order = new ArrayList<>();
        for (ColumnOrder columnOrder : criteria.getOrderByFields()) {
            order.add(quote(select.column(columnOrder.getColumnName()).getName()));
        }
        if (!order.isEmpty()) {
            select.sql.append(" ORDER BY ").append(String.join(", ", order));
        }
        EntityList rows = select.query(manager);

        for (String child : criteria.getExpandTree().getChildren()) {
            AnnotatedTable childTable = manager.getTableMetadata(table.getSchema() + "." + child);
            String foreignKey = childTable.getForeignKeys().entrySet().stream()
                    .filter(key -> key.getValue().equalsIgnoreCase(table.getName())).map(Map.Entry::getKey)
                    .findFirst().orElseThrow(() -> new RDBMSException(child + " does not refer to " + table.getName()));
            for (DataEntity row : rows.getEntities()) {
                Statement children = new Statement(childTable);
                children.sql.append("SELECT * FROM ").append(name(childTable)).append(" WHERE ")
                        .append(children.bind(foreignKey, row.getFieldValue(table.getPrimaryKey()))).append(" = ?")
                        .append(" ORDER BY ").append(quote(childTable.getPrimaryKey()));
                row.setRelatedEntities(child, children.query(manager));
            }
        }
        return rows;
    }

    /**
     * Deletes the rows that the context's CriteriaObject matches; the entity is not read.
     */
    public void deleteRecord(AnnotatedTable table, DataEntity entity, AnnotatedJDBCConnectionManager manager,
            Context context) throws DataAdapterException {
        Statement delete = new Statement(table);
        delete.sql.append("DELETE FROM ").append(name(table)).append(" WHERE ");
        new CompositeFilter(CompositeFilter.OPERATOR.AND, ((Criteria) context.get("CriteriaObject")).getFilters())
                .accept(delete);
        delete.execute(manager);
    }

    private static String name(AnnotatedTable table) {
        return quote(table.getSchema()) + "." + quote(table.getName());
    }

    private static String quote(String identifier) {
        return '"' + identifier.replace("\"", "\"\"") + '"';
    }

    /**
     * SQL text and its parameters; as a filter visitor it writes the WHERE condition.
     */
    private static final class Statement extends FilterVisitor {

        private final AnnotatedTable table;

        private final StringBuilder sql = new StringBuilder();

        private final List<Object> values = new ArrayList<>();

        private final List<Integer> types = new ArrayList<>();

        Statement(AnnotatedTable table) {
            this.table = table;
        }

        ColumnMetadata column(String fieldName) throws RDBMSException {
            ColumnMetadata column = table.getColumn(fieldName);
            if (column == null) {
                throw new RDBMSException("Table " + table.getName() + " has no column " + fieldName);
            }
            return column;
        }

        /**
         * Adds the value as the next parameter, converted to the column's type, and returns the
         * quoted column name.
         */
        String bind(String fieldName, Object value) throws RDBMSException {
            ColumnMetadata column = column(fieldName);
            try {
                values.add(value instanceof String ? fromText((String) value, column.getSqlType()) : value);
            } catch (IllegalArgumentException e) {
                throw new RDBMSException("Value '" + value + "' does not fit column " + column.getName(), e);
            }
            types.add(column.getSqlType());
            return quote(column.getName());
        }

        private static Object fromText(String text, int sqlType) {
            switch (sqlType) {
                case Types.INTEGER:
                case Types.SMALLINT:
                case Types.TINYINT:
                    return Integer.valueOf(text.trim());
                case Types.BIGINT:
                    return Long.valueOf(text.trim());
                case Types.TIMESTAMP:
                    return Timestamp.valueOf(text.trim());
                default:
                    return text;
            }
        }

        @Override
        public void visit(Filter filter) throws DataAdapterException {
            sql.append(bind(filter.getFilterKey(), filter.getFilterValue()));
            switch (filter.getFilterType()) {
                case GE:
                    sql.append(" >= ?");
                    break;
                case LE:
                    sql.append(" <= ?");
                    break;
                default:
                    sql.append(" = ?");
            }
        }

        @Override
        public void visit(CompositeFilter compositeFilter) throws DataAdapterException {
            if (compositeFilter.getFilters().isEmpty()) {
                sql.append("1 = 1");
                return;
            }
            sql.append('(');
            for (int i = 0; i < compositeFilter.getFilters().size(); i++) {
                if (i > 0) {
                    sql.append(' ').append(compositeFilter.getOperator().name()).append(' ');
                }
                compositeFilter.getFilters().get(i).accept(this);
            }
            sql.append(')');
        }

        void setParameters(PreparedStatement statement) throws SQLException {
            for (int i = 0; i < values.size(); i++) {
                if (values.get(i) == null) {
                    statement.setNull(i + 1, types.get(i));
                } else {
                    statement.setObject(i + 1, values.get(i));
                }
            }
        }

        void execute(AnnotatedJDBCConnectionManager manager) throws RDBMSException {
            try (PreparedStatement statement = manager.getConnection().prepareStatement(sql.toString())) {
                setParameters(statement);
                statement.executeUpdate();
            } catch (SQLException e) {
                throw new RDBMSException("Statement on " + table.getName() + " failed: " + e.getMessage(), e);
            }
        }

        EntityList query(AnnotatedJDBCConnectionManager manager) throws RDBMSException {
            EntityList rows = new EntityList();
            try (PreparedStatement statement = manager.getConnection().prepareStatement(sql.toString())) {
                setParameters(statement);
                try (ResultSet result = statement.executeQuery()) {
                    ResultSetMetaData columns = result.getMetaData();
                    while (result.next()) {
                        DataEntity row = new DataEntity(table.getName());
                        for (int i = 1; i <= columns.getColumnCount(); i++) {
                            row.setFieldValue(columns.getColumnLabel(i), result.getObject(i));
                        }
                        rows.getEntities().add(row);
                    }
                }
            } catch (SQLException e) {
                throw new RDBMSException("Read of " + table.getName() + " failed: " + e.getMessage(), e);
            }
            return rows;
        }
    }
}
