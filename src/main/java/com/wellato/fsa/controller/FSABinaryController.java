/*
 * Exposes the binary operations for FileStorageEntity to the adapter framework, with download
 * annotated as read and chunk upload as create. Both methods take the concrete
 * FSAConnectionManager and delegate to AbstractFSABinaryController. Download wraps any exception
 * from the base method in a FileStorageException, while upload passes exceptions on exactly as the
 * base method throws them.
 */
package com.wellato.fsa.controller;

import com.wellato.adapter.annotations.binary.BinaryController;
import com.wellato.adapter.annotations.binary.BinaryData;
import com.wellato.adapter.annotations.entity.operations.Create;
import com.wellato.adapter.annotations.entity.operations.Read;
import com.wellato.adapter.criteria.Criteria;
import com.wellato.adapter.exception.DataAdapterException;
import com.wellato.adapter.model.Context;
import com.wellato.fsa.connection.FSAConnectionManager;
import com.wellato.fsa.exception.FileStorageException;
import com.wellato.fsa.model.FileStorageEntity;
import com.wellato.rdbms.metadata.model.AnnotatedTable;
import com.wellato.rdbms.metadata.model.ColumnMetadata;

import java.sql.SQLException;
import java.util.Map;

@BinaryController(forEntityorEntityType = FileStorageEntity.class)
public class FSABinaryController extends AbstractFSABinaryController {

    /**
     * The base method already throws FileStorageException, so this wrap adds a second layer
     * carrying the same message.
     */
    @Read
    public BinaryData downloadBinary(Map<String, Object> inputParams, AnnotatedTable tableMetadata,
            ColumnMetadata binaryColumnMeta, FSAConnectionManager connectionManager,
            Context context,
            Criteria criteria) throws DataAdapterException, SQLException {
        try {
            return super.downloadBinary(inputParams, tableMetadata, binaryColumnMeta,
                    connectionManager, context, criteria);
        } catch (Exception e) {
            throw new FileStorageException(e.getMessage(), e);
        }
    }

    /**
     * Uploads one chunk of the binary and records it as a chunk entry.
     */
    @Create
    public void uploadBinary(Map<String, Object> inputParams, AnnotatedTable tableMetadata,
            BinaryData binaryData, ColumnMetadata binaryColumnMeta,
            FSAConnectionManager connectionManager, Context context, Criteria criteria)
            throws DataAdapterException, SQLException {
        // Unlike download, there is no wrap here, because the base method already converts
        // failures to FileStorageException.
        super.uploadBinary(inputParams, tableMetadata, binaryData, binaryColumnMeta,
                connectionManager, context, criteria);
    }
}
