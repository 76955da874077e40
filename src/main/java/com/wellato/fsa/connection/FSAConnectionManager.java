package com.wellato.fsa.connection;

import com.wellato.adapter.annotations.connection.ConnectionInputProperty;
import com.wellato.adapter.annotations.connection.ConnectionManager;
import com.wellato.adapter.annotations.connection.Destroy;
import com.wellato.adapter.annotations.connection.Initialize;
import com.wellato.adapter.annotations.connection.ValidateConnection;
import com.wellato.adapter.annotations.param.Mandatory;
import com.wellato.adapter.exception.DataAdapterException;
import com.wellato.fsa.constants.FSAConstants;

/**
 * The Class FSAConnectionManager implements connection manager for connecting
 * binary backend and RDBMS database.
 */
@ConnectionManager
public class FSAConnectionManager extends AbstractFSAConnectionManager {

	/**
	 * The picklist offers only NFS, CLOUDIAN and S3, although the enum also lists RDBMS, CUSTOM
	 * and CLOUDFSA.
	 */
	@Mandatory
	@ConnectionInputProperty(displayName = "Binary Backend Type", uiFieldType = ConnectionInputProperty.UIFieldType.DROPDOWN, order = FSAConstants.CONNECTION_ORDER, description = "Binary Backend Type", picklist = {"NFS", "CLOUDIAN", "S3"})
	private String binaryBackendType;

	/**
	 * @return the binaryBackendType
	 */
	public String getBinaryBackendType() {
		return binaryBackendType;
	}

	/**
	 * @param binaryBackendType the binaryBackendType to set
	 */
	public void setBinaryBackendType(String binaryBackendType) {
		this.binaryBackendType = binaryBackendType;
	}

	@Initialize
	public void initialize() throws DataAdapterException {
		// The framework calls this through @Initialize, passing the dropdown value to the shared
		// initialization.
		super.initialize(this.binaryBackendType);
	}

	/**
	 * Validate method to validate the RDBMS connection.
	 *
	 * @throws DataAdapterException
	 *             the data adapter exception
	 */
	@Override
	@ValidateConnection
	public void validate() throws DataAdapterException {
		super.validate();
	}

	/**
	 * Destroy method to destroy the RDBMS connections.
	 *
	 * @throws DataAdapterException
	 *             the data adapter exception
	 */
	@Override
	@Destroy
	public void destroy() throws DataAdapterException {
		super.destroy();
	}
}
