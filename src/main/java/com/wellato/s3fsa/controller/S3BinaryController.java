/*
 * Exposes binary download and upload for FileStorageEntityS3, the entity named in the class
 * annotation. Both methods forward every argument unchanged to AbstractFSABinaryController. They
 * differ from the parent only in declaring an S3ConnectionManager parameter and carrying the
 * operation annotations.
 */
package com.wellato.s3fsa.controller;

import com.wellato.adapter.annotations.binary.BinaryController;
import com.wellato.adapter.annotations.binary.BinaryData;
import com.wellato.adapter.annotations.entity.operations.Create;
import com.wellato.adapter.annotations.entity.operations.Read;
import com.wellato.adapter.criteria.Criteria;
import com.wellato.adapter.exception.DataAdapterException;
import com.wellato.adapter.model.Context;
import com.wellato.fsa.controller.AbstractFSABinaryController;
import com.wellato.rdbms.metadata.model.AnnotatedTable;
import com.wellato.rdbms.metadata.model.ColumnMetadata;
import com.wellato.s3fsa.FileStorageEntityS3;
import com.wellato.s3fsa.S3ConnectionManager;

import java.sql.SQLException;
import java.util.Map;

@BinaryController(forEntityorEntityType = FileStorageEntityS3.class)
public class S3BinaryController extends AbstractFSABinaryController {

    @Read
    public BinaryData downloadBinary(Map<String, Object> paramMap, AnnotatedTable tableMetadata,
            ColumnMetadata binaryColumnMetadata, S3ConnectionManager connectionManager, Context context,
            Criteria criteria) throws DataAdapterException, SQLException {
        return super.downloadBinary(paramMap, tableMetadata, binaryColumnMetadata, connectionManager, context, criteria);
    }

    @Create
    public void uploadBinary(Map<String, Object> paramMap, AnnotatedTable tableMetadata, BinaryData binaryData,
            ColumnMetadata binaryColumnMetadata, S3ConnectionManager connectionManager, Context context,
            Criteria criteria) throws DataAdapterException, SQLException {
        super.uploadBinary(paramMap, tableMetadata, binaryData, binaryColumnMetadata, connectionManager, context, criteria);
    }

}
