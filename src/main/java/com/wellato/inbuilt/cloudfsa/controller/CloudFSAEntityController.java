/*
 * Maps create, read, update and delete on the cloud FSA file entity to the shared FSA entity
 * controller. Each method takes the cloud FSA connection manager type and passes its arguments
 * unchanged to the base method of the same name, so all behaviour lives there.
 */
package com.wellato.inbuilt.cloudfsa.controller;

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
import com.wellato.inbuilt.cloudfsa.CloudFSAConnectionManager;
import com.wellato.inbuilt.cloudfsa.CloudFSAEntity;

import java.sql.SQLException;

@EntityController(forEntity = CloudFSAEntity.class)
public class CloudFSAEntityController extends AbstractFSAEntityController {

    @Create
    public void createBinary(FileStorageEntity entity, CloudFSAConnectionManager connectionManager, Context context)
            throws FileStorageException {

        super.createBinary(entity, connectionManager, context);
    }

    @Read
    public Iterable<FileStorageEntity> readBinary(CloudFSAConnectionManager connectionManager, Context context,
            Criteria criteria) throws FileStorageException {
        // Criteria passes through untouched; filtering and the returned entities both come from
        // the base controller.
        return super.readBinary(connectionManager, context, criteria);
    }

    /**
     * An Update on the entity is carried out as a commit of its binary.
     */
    @Update
    public void commitBinary(FileStorageEntity entity, CloudFSAConnectionManager connectionManager, Context context)
            throws FileStorageException {
        super.commitBinary(entity, connectionManager, context);
    }

    /**
     * Unlike the other operations, this one declares DataAdapterException and SQLException rather
     * than FileStorageException.
     */
    @Delete
    public void deleteBinary(FileStorageEntity entity, CloudFSAConnectionManager connectionManager, Context context)
            throws DataAdapterException, SQLException {

        super.deleteBinary(entity, connectionManager, context);
    }

}
