package com.wellato.fsa.binaryhandler;

import com.amazonaws.HttpMethod;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wellato.adapter.exception.DataAdapterException;
import com.wellato.adapter.model.Context;
import com.wellato.dataadapter.binary.BinaryUtils;
import com.wellato.fsa.connection.AbstractFSAConnectionManager;
import com.wellato.fsa.exception.FSAHandlerException;
import com.wellato.fsa.model.ChunkTransactionDetails;
import com.wellato.fsa.model.MetaTransactionDetails;
import com.wellato.fsa.properties.transformer.FSABeanTransformer;
import com.wellato.fsa.util.FSAUtils;
import com.wellato.mobilefabric.temenos.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Base for one storage backend, where T is that backend's runtime property bean. Subclasses
 * implement the transfer operations; filling the request template is shared here.
 */
public abstract class BackendBinaryHandler<T>
{
    private static final Logger LOGGER = Logger.getLogger( BackendBinaryHandler.class );
    
    /**
     * Downloads the file with provided backend runtime properties T and returns it as InputStream in case of success.
     * 
     * @param runTimeProperties
     * @return InputStream - Stream to be read for send out to client.
     * @throws FSAHandlerException
     */
    
    public abstract InputStream downloadBinary( T runTimeProperties ) throws FSAHandlerException;
    
    /**
     * Uploads the file with provided InputStream or Bytes through the runtime properties T
     * 
     * @param runTimeProperties
     * @return details of the uploaded chunk
     * @throws FSAHandlerException
     */
    
    public abstract ChunkTransactionDetails uploadBinary( T runTimeProperties ) throws FSAHandlerException;
    
    /**
     * delete the file with provided runtime properties T
     * 
     * @param runTimeProperties
     * @throws FSAHandlerException
     */
    
    public abstract void deleteBinary( T runTimeProperties ) throws FSAHandlerException;
    
    /**
     * to commit the file on the backend. Used for chunking and performing the merging activity.
     * 
     * @param runTimeProperties
     * @throws FSAHandlerException
     */
    public abstract void commitBinary( T runTimeProperties ) throws FSAHandlerException;
    
    /**
     * Creates the metadata of the file on the backend.
     * 
     * @param runTimeProperties
     * @param context
     * @return details of the metadata transaction
     * @throws FSAHandlerException
     */
    public abstract MetaTransactionDetails createMetadata( T runTimeProperties, Context context )
        throws FSAHandlerException;
    
    /**
     * Fills the static template with the backend specific template properties.
     * 
     * @param connectionManager
     * @param queryParams
     * @param runTimeProperties
     * @param httpMethod
     * @return the filled template, or null if it could not be constructed
     */
    public String constructTemplate( AbstractFSAConnectionManager connectionManager, String queryParams,
        T runTimeProperties, HttpMethod httpMethod )
    {
        Map<String, Object> templateMap;
        try
        {
            templateMap = constructBackendSpecificTemplate( connectionManager, queryParams, runTimeProperties,
                httpMethod );
            // Backend values are merged into the shared static template. An adapter or read
            // failure is logged and reported as null rather than thrown, so callers must check for
            // null.
            return BinaryUtils.replaceValues( FSAUtils.getStaticTemplate(), templateMap, null );
        }
        catch ( DataAdapterException | IOException e )
        {
            LOGGER.E().errorLog( Logger.T, "Error occured while constructing template", e );
            return null;
        }
    }
    
    /**
     * Constructs template properties from the connection manager and appends the query params to the relative path.
     * 
     * @param connectionManager
     * @throws FSAHandlerException
     */
    public Map<String, Object> constructBackendSpecificTemplate( AbstractFSAConnectionManager connectionManager,
        String queryParams, T runTimeProperties, HttpMethod httpMethod ) throws FSAHandlerException
    {
        Gson gson = new Gson();
        // The template properties are parsed as a JSON object into an untyped map, so any numbers
        // in it come back from Gson as Double.
        Map<String, Object> finalProperties =
            gson.fromJson( connectionManager.getTemplateProperties(), new TypeToken<Map<String, Object>>()
        {}.getType() );
        // Query params are appended verbatim, so they must carry their own separator: relativepath
        // "/files" with "?id=7" gives "/files?id=7". A missing relativepath or null queryParams
        // becomes the text "null" through string concatenation.
        finalProperties.put( "relativepath", (String) finalProperties.get( "relativepath" ) + queryParams );
        return finalProperties;
    }
    
    /**
     * get transfomer instance for the bean.
     * 
     * @return the transformer for the runtime bean
     */
    public abstract FSABeanTransformer<T> getTransformer();
    
    /**
     * Validates the given backend resource. What the resource string means is up to each backend;
     * for NFS it is the root directory path.
     */
    public abstract void testConnection( String resource )throws FSAHandlerException;
}
