/* Stands in for the adapter host's API: the database connection of an adapter, filled from its storage properties. */
package com.wellato.rdbms.connection;

import com.wellato.rdbms.adapter.exception.RDBMSException;
import com.wellato.rdbms.metadata.model.AnnotatedTable;
import com.wellato.rdbms.metadata.model.ColumnMetadata;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AnnotatedJDBCConnectionManager {

    private String jdbcClass;

    private String jdbcUrl;

    private String userId;

    private String password;

    private String advancedSettings;

    private int maxPoolSize;

    private int connectionTimeout;

    /**
     * One connection, opened by intialize and shared by every request until destroy.
     */
    private transient Connection connection;

    public String getJdbcClass() {
        return jdbcClass;
    }

    public String getJdbcUrl() {
        return jdbcUrl;
    }

    public String getUserId() {
        return userId;
    }

    public String getPassword() {
        return password;
    }

    public String getAdvancedSettings() {
        return advancedSettings;
    }

    public int getMaxPoolSize() {
        return maxPoolSize;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public Connection getConnection() {
        return connection;
    }

    /**
     * Loads the driver and opens the connection.
     */
    public void intialize() throws RDBMSException {
        try {
            Class.forName(jdbcClass);
            connection = DriverManager.getConnection(jdbcUrl, userId, password);
        } catch (ClassNotFoundException | SQLException e) {
            throw new RDBMSException("Could not connect to the database: " + e.getMessage(), e);
        }
    }

    public void validate() throws RDBMSException {
        try {
            if (connection == null || !connection.isValid(connectionTimeout)) {
                throw new RDBMSException("The database connection is not valid");
            }
        } catch (SQLException e) {
            throw new RDBMSException("The database connection is not valid: " + e.getMessage(), e);
        }
    }

    public void destroy() throws RDBMSException {
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (SQLException e) {
            throw new RDBMSException("Could not close the database connection: " + e.getMessage(), e);
        }
    }

    /**
     * Reads the columns and keys of "schema.table" from the database's metadata, matching names
     * ignoring case.
     */
    public AnnotatedTable getTableMetadata(String qualifiedName) throws RDBMSException {
        int dot = qualifiedName.lastIndexOf('.');
        String schema = qualifiedName.substring(0, Math.max(dot, 0));
        String table = qualifiedName.substring(dot + 1);
        try {
            DatabaseMetaData metaData = connection.getMetaData();
            try (ResultSet tables = metaData.getTables(null, null, "%", null)) {
                while (tables.next()) {
                    if (table.equalsIgnoreCase(tables.getString("TABLE_NAME"))
                            && schema.equalsIgnoreCase(tables.getString("TABLE_SCHEM"))) {
                        return readTableMetadata(metaData, tables.getString("TABLE_CAT"),
                                tables.getString("TABLE_SCHEM"), tables.getString("TABLE_NAME"));
                    }
                }
            }
        } catch (SQLException | RuntimeException e) {
            throw new RDBMSException("Could not read the metadata of " + qualifiedName + ": " + e.getMessage(), e);
        }
        throw new RDBMSException("Table " + qualifiedName + " does not exist");
    }

    private AnnotatedTable readTableMetadata(DatabaseMetaData metaData, String catalog, String schema, String table)
            throws SQLException {
        List<ColumnMetadata> columns = new ArrayList<>();
        try (ResultSet rows = metaData.getColumns(catalog, schema, table, "%")) {
            while (rows.next()) {
                columns.add(new ColumnMetadata(rows.getString("COLUMN_NAME"), rows.getInt("DATA_TYPE")));
            }
        }
        String primaryKey = null;
        try (ResultSet rows = metaData.getPrimaryKeys(catalog, schema, table)) {
            if (rows.next()) {
                primaryKey = rows.getString("COLUMN_NAME");
            }
        }
        Map<String, String> foreignKeys = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        try (ResultSet rows = metaData.getImportedKeys(catalog, schema, table)) {
            while (rows.next()) {
                foreignKeys.put(rows.getString("FKCOLUMN_NAME"), rows.getString("PKTABLE_NAME"));
            }
        }
        return new AnnotatedTable(schema, table, columns, primaryKey, foreignKeys);
    }
}
