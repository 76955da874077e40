/*
 * Connection manager for a custom S3 backend. Its lifecycle hooks defer to the shared S3/Cloudian
 * manager, and initialize names the S3 backend type. A text-box input holds an expiry time as a
 * string. The advanced settings it reports are the base settings parsed as JSON, extended with the
 * common properties and this expiry, then serialised back to a string.
 */
package com.wellato.s3fsa;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wellato.adapter.annotations.connection.ConnectionInputProperty;
import com.wellato.adapter.annotations.connection.ConnectionManager;
import com.wellato.adapter.annotations.connection.Destroy;
import com.wellato.adapter.annotations.connection.Initialize;
import com.wellato.adapter.annotations.connection.ValidateConnection;
import com.wellato.adapter.exception.DataAdapterException;
import com.wellato.fsa.connection.AbstractFSAConnectionManager;
import com.wellato.fsa.connection.AbstractS3CloudianConnectionManager;
import com.wellato.fsa.constants.FSAConstants;

@ConnectionManager
public class S3ConnectionManager extends AbstractS3CloudianConnectionManager {

    /**
     * Kept as the raw string, and exposed only through the advanced settings JSON built below.
     */
    @ConnectionInputProperty(displayName = "Expiry Time", uiFieldType = ConnectionInputProperty.UIFieldType.TEXTBOX, order = FSAConstants.CONNECTION_ORDER, description = "Expiry Time")
    private String expiryTimeinMillisecs;

    /**
     * Initializes the connection manager for the S3 backend type.
     * 
     * @throws DataAdapterException
     */
    @Initialize
    public void initialize() throws DataAdapterException {
        super.initialize(AbstractFSAConnectionManager.BinaryBackendType.S3.name());
    }

    /**
     * Validates the connection.
     * 
     * @throws DataAdapterException
     */
    @Override
    @ValidateConnection
    public void validate() throws DataAdapterException {
        super.validate();
    }

    /**
     * Destroys the connection manager.
     * 
     * @throws DataAdapterException
     */
    @Override
    @Destroy
    public void destroy() throws DataAdapterException {
        super.destroy();
    }

    public String getExpiryTimeinMillisecs() {
        return expiryTimeinMillisecs;
    }

    /**
     * @param expiryTimeinMillisecs
     *            the expiryTimeinMillisecs to set
     */
    public void setExpiryTimeinMillisecs(String expiryTimeinMillisecs) {
        this.expiryTimeinMillisecs = expiryTimeinMillisecs;
    }

    @Override
    public String getAdvancedSettings() {
        // Serialises the object built below, so the string carries whatever that method adds.
        return createAdvancedSettingsAsJson().toString();
    }

    @Override
    protected JsonElement createAdvancedSettingsAsJson() {
        // Calls the base getAdvancedSettings, not this override, which would recurse back into
        // this method; the base string must parse to a JSON object or getAsJsonObject throws.
        JsonObject advancedSettingsJson = JsonParser.parseString(super.getAdvancedSettings()).getAsJsonObject();
        addCommonProperties(advancedSettingsJson);
        // The expiry goes in after the common properties, using the field's value as entered.
        super.addData(advancedSettingsJson, "expiryTimeinMillisecs", getExpiryTimeinMillisecs());

        return advancedSettingsJson;
    }
}
