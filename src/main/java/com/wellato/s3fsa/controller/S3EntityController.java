/*
 * Maps create, read, update and delete on FileStorageEntityS3 to the shared file-storage entity
 * logic. Each method forwards its arguments unchanged to AbstractFSAEntityController. The class
 * adds only the operation annotations and the S3ConnectionManager parameter type.
 */
package com.wellato.s3fsa.controller;

import com.wellato.adapter.annotations.entity.EntityController;
import com.wellato.adapter.annotations.entity.operations.Create;
import com.wellato.adapter.annotations.entity.operations.Delete;
import com.wellato.adapter.annotations.entity.operations.Read;
import com.wellato.adapter.annotations.entity.operations.Update;
import com.wellato.adapter.criteria.Criteria;
import com.wellato.adapter.exception.DataAdapterException;
import com.wellato.adapter.model.Context;
import com.wellato.fsa.controller.AbstractFSAEntityController;
import com.wellato.fsa.exception.FileStorageException;
import com.wellato.fsa.model.FileStorageEntity;
import com.wellato.s3fsa.FileStorageEntityS3;
import com.wellato.s3fsa.S3ConnectionManager;

import java.sql.SQLException;

@EntityController(forEntity = FileStorageEntityS3.class)
public class S3EntityController extends AbstractFSAEntityController {

    @Create
    public void createBinary(FileStorageEntity entity, S3ConnectionManager connectionManager, Context context)
            throws FileStorageException {
        super.createBinary(entity, connectionManager, context);
    }

    @Read
    public Iterable<FileStorageEntity> readBinary(S3ConnectionManager connectionManager, Context context,
            Criteria criteria) throws FileStorageException {
        return super.readBinary(connectionManager, context, criteria);
    }

    @Update
    public void commitBinary(FileStorageEntity entity, S3ConnectionManager connectionManager, Context context)
            throws FileStorageException {
        super.commitBinary(entity, connectionManager, context);
    }

    @Delete
    public void deleteBinary(FileStorageEntity entity, S3ConnectionManager connectionManager, Context context)
            throws DataAdapterException, SQLException {
        super.deleteBinary(entity, connectionManager, context);
    }
}
