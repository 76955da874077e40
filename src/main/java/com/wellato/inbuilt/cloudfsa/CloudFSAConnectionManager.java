/*
 * Declares the connection manager for the CLOUDFSA backend type. Its initialize, validate and
 * destroy hooks are bound to the framework by their annotations, and each one hands off to the
 * shared FSA connection manager. The only state it adds is an expiry time taken from a text-box
 * connection input.
 */
package com.wellato.inbuilt.cloudfsa;

import com.wellato.adapter.annotations.connection.ConnectionInputProperty;
import com.wellato.adapter.annotations.connection.ConnectionManager;
import com.wellato.adapter.annotations.connection.Destroy;
import com.wellato.adapter.annotations.connection.Initialize;
import com.wellato.adapter.annotations.connection.ValidateConnection;
import com.wellato.adapter.exception.DataAdapterException;
import com.wellato.fsa.connection.AbstractFSAConnectionManager;
import com.wellato.fsa.constants.FSAConstants;

@ConnectionManager
public class CloudFSAConnectionManager extends AbstractFSAConnectionManager {

    /**
     * Kept exactly as typed, as a string; nothing in this class parses it or checks that it is
     * numeric or positive.
     */
    @ConnectionInputProperty(displayName = "Expiry time in milliseconds", uiFieldType = ConnectionInputProperty.UIFieldType.TEXTBOX, order = FSAConstants.CONNECTION_ORDER, description = "Expiry time in milliseconds")
    private String expiryTimeinMillisecs;

    /**
     * Initializes the connection manager for the CLOUDFSA backend type.
     * 
     * @throws DataAdapterException
     */
    @Initialize
    public void initialize() throws DataAdapterException {
        // Identifies this manager to the base class by the enum constant's name, so the string
        // passed is CLOUDFSA.
        super.initialize(BinaryBackendType.CLOUDFSA.name());

    }

    /**
     * Validates the connection.
     * 
     * @throws DataAdapterException
     */
    @Override
    @ValidateConnection
    public void validate() throws DataAdapterException {
        // Adds no checks beyond those the base class performs.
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

    /**
     * @return the expiryTimeinMillisecs
     */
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

}
