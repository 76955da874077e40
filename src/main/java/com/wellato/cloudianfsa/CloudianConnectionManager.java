package com.wellato.cloudianfsa;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wellato.adapter.annotations.connection.ConnectionManager;
import com.wellato.adapter.annotations.connection.Destroy;
import com.wellato.adapter.annotations.connection.Initialize;
import com.wellato.adapter.annotations.connection.ValidateConnection;
import com.wellato.adapter.exception.DataAdapterException;
import com.wellato.fsa.connection.AbstractFSAConnectionManager;
import com.wellato.fsa.connection.AbstractS3CloudianConnectionManager;

/**
 * Connection manager for the Cloudian adapter, set up with the CLOUDIAN backend type.
 */
@ConnectionManager
public class CloudianConnectionManager extends AbstractS3CloudianConnectionManager
{
    /**
     * Initializes the connection manager for the CLOUDIAN backend type.
     * 
     * @throws DataAdapterException
     */
    @Initialize
    public void initialize() throws DataAdapterException
    {
        // The backend type is passed as the enum constant's name, "CLOUDIAN".
        super.initialize( AbstractFSAConnectionManager.BinaryBackendType.CLOUDIAN.name() );
    }
    
    /**
     * Overridden only to carry the annotation the host looks for; the work is the parent's.
     */
    @Override
    @ValidateConnection
    public void validate() throws DataAdapterException
    {
        super.validate();
    }
    
    /**
     * Likewise only adds the annotation; the parent does the work.
     */
    @Override
    @Destroy
    public void destroy() throws DataAdapterException
    {
        super.destroy();
    }
    
    /**
     * Returns the parent's settings with the form's connection fields added, where the Cloudian
     * transformer reads them.
     */
    @Override
    public String getAdvancedSettings()
    {
        return createAdvancedSettingsAsJson().toString();
    }
    
    @Override
    protected JsonElement createAdvancedSettingsAsJson()
    {
        // This must read super.getAdvancedSettings(), not this class's version, which calls back
        // here and would recurse without end. The parent's settings must parse as a JSON object.
        JsonObject advancedSettingsJson = JsonParser.parseString( super.getAdvancedSettings() ).getAsJsonObject();
        addCommonProperties( advancedSettingsJson );
        return advancedSettingsJson;
    }
}
