/*
 * Exposes binary read and create operations for FileStorageEntityCloudian, as declared by the
 * BinaryController annotation. Both methods pass every argument unchanged to
 * AbstractFSABinaryController, so all download and upload behaviour comes from that superclass.
 * Each declares its connection manager parameter as CloudianConnectionManager.
 */
package com.wellato.cloudianfsa.controller;

import com.wellato.adapter.annotations.binary.BinaryController;
import com.wellato.adapter.annotations.binary.BinaryData;
import com.wellato.adapter.annotations.entity.operations.Create;
import com.wellato.adapter.annotations.entity.operations.Read;
import com.wellato.adapter.criteria.Criteria;
import com.wellato.adapter.exception.DataAdapterException;
import com.wellato.adapter.model.Context;
import com.wellato.cloudianfsa.CloudianConnectionManager;
import com.wellato.cloudianfsa.FileStorageEntityCloudian;
import com.wellato.fsa.controller.AbstractFSABinaryController;
import com.wellato.rdbms.metadata.model.AnnotatedTable;
import com.wellato.rdbms.metadata.model.ColumnMetadata;

import java.sql.SQLException;
import java.util.Map;

@BinaryController( forEntityorEntityType = FileStorageEntityCloudian.class )
public class CloudianBinaryController extends AbstractFSABinaryController{
   
    /**
     * Returns whatever the superclass download produces; its DataAdapterException and SQLException
     * propagate unchanged.
     */
    @Read
    public BinaryData downloadBinary( Map<String, Object> inputParams, AnnotatedTable tableMetadata,
        ColumnMetadata binaryColumnMeta, CloudianConnectionManager connectionManager, Context context,
        Criteria criteria ) throws DataAdapterException, SQLException
    {
        return super.downloadBinary( inputParams, tableMetadata, binaryColumnMeta, connectionManager, context, criteria );
    }
    
    /**
     * Upload has no return value. The data to store arrives in binaryData, alongside the same
     * table, column, context and criteria arguments the read path takes.
     */
    @Create
    public void uploadBinary( Map<String, Object> inputParams, AnnotatedTable tableMetadata, BinaryData binaryData,
        ColumnMetadata binaryColumnMeta, CloudianConnectionManager connectionManager, Context context, Criteria criteria )
        throws DataAdapterException, SQLException
    {
        // Argument order must match the superclass signature, with binaryData third, before the
        // column metadata.
        super.uploadBinary( inputParams, tableMetadata, binaryData, binaryColumnMeta, connectionManager, context, criteria );
    }
    
    
}
