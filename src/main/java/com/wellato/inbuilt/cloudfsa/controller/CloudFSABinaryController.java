/*
 * Exposes binary read and create for the cloud FSA entity. Each handler only narrows the
 * connection manager parameter to the cloud FSA type, then passes all its arguments, in the same
 * order, to the shared FSA binary controller.
 */
package com.wellato.inbuilt.cloudfsa.controller;

import com.wellato.adapter.annotations.binary.BinaryController;
import com.wellato.adapter.annotations.binary.BinaryData;
import com.wellato.adapter.annotations.entity.operations.Create;
import com.wellato.adapter.annotations.entity.operations.Read;
import com.wellato.adapter.criteria.Criteria;
import com.wellato.adapter.exception.DataAdapterException;
import com.wellato.adapter.model.Context;
import com.wellato.fsa.controller.AbstractFSABinaryController;
import com.wellato.inbuilt.cloudfsa.CloudFSAConnectionManager;
import com.wellato.inbuilt.cloudfsa.CloudFSAEntity;
import com.wellato.rdbms.metadata.model.AnnotatedTable;
import com.wellato.rdbms.metadata.model.ColumnMetadata;

import java.sql.SQLException;
import java.util.Map;

@BinaryController(forEntityorEntityType = CloudFSAEntity.class)
public class CloudFSABinaryController extends AbstractFSABinaryController {

    /*
     * Delegates to the common logic of the FSA binary controller
     */

    @Read
    public BinaryData downloadBinary(Map<String, Object> inputParams, AnnotatedTable tableMetadata,
            ColumnMetadata binaryColumnMeta, CloudFSAConnectionManager connectionManager, Context context,
            Criteria criteria) throws DataAdapterException, SQLException {
        // The BinaryData returned is whatever the base controller builds; no cloud-specific
        // handling happens here.
        return super.downloadBinary(inputParams, tableMetadata, binaryColumnMeta, connectionManager, context, criteria);
    }

    @Create
    public void uploadBinary(Map<String, Object> inputParams, AnnotatedTable tableMetadata, BinaryData binaryData,
            ColumnMetadata binaryColumnMeta, CloudFSAConnectionManager connectionManager, Context context,
            Criteria criteria) throws DataAdapterException, SQLException {
        // Returns nothing, and any exception from the base upload passes through unchanged.
        super.uploadBinary(inputParams, tableMetadata, binaryData, binaryColumnMeta, connectionManager, context,
                criteria);
    }

}
