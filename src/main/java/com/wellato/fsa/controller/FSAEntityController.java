package com.wellato.fsa.controller;

import com.wellato.adapter.annotations.entity.EntityController;
import com.wellato.adapter.annotations.entity.operations.Create;
import com.wellato.adapter.annotations.entity.operations.Delete;
import com.wellato.adapter.annotations.entity.operations.Read;
import com.wellato.adapter.annotations.entity.operations.Update;
import com.wellato.adapter.criteria.Criteria;
import com.wellato.adapter.exception.DataAdapterException;
import com.wellato.adapter.model.Context;
import com.wellato.fsa.connection.FSAConnectionManager;
import com.wellato.fsa.exception.FileStorageException;
import com.wellato.fsa.model.FileStorageEntity;

import java.sql.SQLException;

/**
 * Entity endpoints for FileStorageEntity; all work is done in the base class.
 */
@EntityController(forEntity = FileStorageEntity.class)
public class FSAEntityController extends AbstractFSAEntityController {

    /**
     * This method creates a metaData entry for the corresponding binary file. This method will not
     * upload the binary.
     * 
     * @param entity
     * @param connectionManager
     * @param context
     * @throws FileStorageException
     */
    @Create
    public void createBinary(FileStorageEntity entity,
            FSAConnectionManager connectionManager, Context context)
            throws FileStorageException {
        try {
            // The base method already throws FileStorageException; wrapping it adds one more layer
            // of cause.
            super.createBinary(entity, connectionManager, context);
        } catch (Exception e) {
            throw new FileStorageException(e.getMessage(), e);
        }
    }

    /**
     * When exactly one record matches, it carries a download template.
     */
    @Read
    public Iterable<FileStorageEntity> readBinary(FSAConnectionManager connectionManager,
            Context context, Criteria criteria) throws FileStorageException {
        return super.readBinary(connectionManager, context, criteria);
    }

    /**
     * This method commits or updates the metadata record of the binary.
     * 
     * @param entity the {@link FileStorageEntity} which needs to be updated/committed.
     * @param connectionManager the {@link FSAConnectionManager}.
     * @param context the {@link Context}.
     * @throws FileStorageException if any step fails
     */
    @Update
    public void commitBinary(FileStorageEntity entity, FSAConnectionManager connectionManager,
            Context context) throws FileStorageException {
        super.commitBinary(entity, connectionManager, context);
    }

    /**
     * This is to delete the metadata record and file from the backend.
     * 
     * @param entity the {@link FileStorageEntity}.
     * @param connectionManager the {@link FSAConnectionManager}.
     * @param context the {@link Context}.
     * @throws DataAdapterException if any exception occurs.
     * @throws FileStorageException if datastore returns any error
     */
    @Delete
    public void deleteBinary(FileStorageEntity entity, FSAConnectionManager connectionManager,
            Context context) throws DataAdapterException, SQLException {
        super.deleteBinary(entity, connectionManager, context);
    }

    

}
