/*
 * Maps the create, read, update and delete entity operations for FileStorageEntityCloudian onto
 * AbstractFSAEntityController. Each of the four methods forwards its arguments unchanged, typing
 * the connection manager as CloudianConnectionManager. The update operation is served by
 * commitBinary, so an update commits the stored binary.
 */
package com.wellato.cloudianfsa.controller;

import com.wellato.adapter.annotations.entity.EntityController;
import com.wellato.adapter.annotations.entity.operations.Create;
import com.wellato.adapter.annotations.entity.operations.Delete;
import com.wellato.adapter.annotations.entity.operations.Read;
import com.wellato.adapter.annotations.entity.operations.Update;
import com.wellato.adapter.criteria.Criteria;
import com.wellato.adapter.exception.DataAdapterException;
import com.wellato.adapter.model.Context;
import com.wellato.cloudianfsa.CloudianConnectionManager;
import com.wellato.cloudianfsa.FileStorageEntityCloudian;
import com.wellato.fsa.controller.AbstractFSAEntityController;
import com.wellato.fsa.exception.FileStorageException;
import com.wellato.fsa.model.FileStorageEntity;

import java.sql.SQLException;

@EntityController( forEntity = FileStorageEntityCloudian.class )
public class CloudianEntityController extends AbstractFSAEntityController
{
    @Create
    public void createBinary( FileStorageEntity entity, CloudianConnectionManager connectionManager, Context context )
        throws FileStorageException
    {
        // Failures surface as FileStorageException from the superclass.
        super.createBinary( entity, connectionManager, context );
    }
    
    /**
     * Read is the only operation taking Criteria, which goes straight to the superclass to select
     * which entities come back.
     */
    @Read
    public Iterable<FileStorageEntity> readBinary( CloudianConnectionManager connectionManager, Context context,
        Criteria criteria ) throws FileStorageException
    {
        return super.readBinary( connectionManager, context, criteria );
    }
    
    @Update
    public void commitBinary( FileStorageEntity entity, CloudianConnectionManager connectionManager, Context context )
        throws FileStorageException
    {
        // The Update annotation routes entity updates to this commit call.
        super.commitBinary( entity, connectionManager, context );
    }
    
    /**
     * Unlike the other three operations, delete declares DataAdapterException and SQLException
     * instead of FileStorageException.
     */
    @Delete
    public void deleteBinary( FileStorageEntity entity, CloudianConnectionManager connectionManager, Context context )
        throws DataAdapterException, SQLException
    {
        super.deleteBinary( entity, connectionManager, context );
    }
    
}
