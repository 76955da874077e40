package com.wellato.fsa.connection;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wellato.adapter.annotations.connection.ConnectionInputProperty;
import com.wellato.adapter.annotations.param.Mandatory;
import com.wellato.adapter.exception.DataAdapterException;
import com.wellato.fsa.binaryhandler.BackendBinaryFactory;
import com.wellato.fsa.constants.FSAConstants;
import com.wellato.fsa.exception.FileStorageException;
import com.wellato.fsa.util.FSAUtils;
import com.wellato.mobilefabric.temenos.Logger;
import com.wellato.rdbms.connection.AnnotatedJDBCConnectionManager;
import com.wellato.rdbms.metadata.model.AnnotatedTable;

import java.util.Objects;

/**
 * The Class AbstractFSAConnectionManager implements connection manager for connecting
 * binary backend and RDBMS database.
 */
public class AbstractFSAConnectionManager {

	private static final Logger LOGGER = Logger.getLogger(AbstractFSAConnectionManager.class);

	/**
	 * Enum to maintain the binary backend types supported by file storage
	 */
	public enum BinaryBackendType {

		/** The NFS */
		NFS,

		/** The RDBMS */
		RDBMS,

		/** The CLOUDIAN */
		CLOUDIAN,

		/** The CUSTOM */
		CUSTOM,
		
		/**
		 * The S3
		 */
		S3,
		
		/**
		 * The CLOUDFSA
		 */
		CLOUDFSA
	}

    /** The Constant ACCESS_KEY comprises credential required for S3 system, CLOUDIAN etc */
    public static final String ACCESS_KEY = "accessKey";
    
    /** The ACCESS_SECRET Constant comprises credential required for S3 system, CLOUDIAN etc*/
    public static final String ACCESS_SECRET = "accessSecret";
    
    /** The END_POINT_URL Constant to hold the cloudian endpoint url*/
    public static final String END_POINT_URL = "endPointURL";
    
    /** The REGION Constant to hold the cloudian region*/
    public static final String REGION = "region";
    
    /** The BUCKET_PATH Constant to hold the cloudian bucket path*/
    public static final String BUCKET_PATH = "bucketPath";
    
    /** The EXPIRY_TIME Constant to hold the expiry time in milli seconds*/
    public static final String EXPIRY_TIME = "expiryTimeinMillisecs";
    
    /** The UPLOAD_TYPE Constant to hold the upload type*/
    public static final String UPLOAD_TYPE = "uploadType ";

	/** The Service Namespace to manage workspace */
	@Mandatory
	@ConnectionInputProperty(displayName = "Service Namespace", uiFieldType = ConnectionInputProperty.UIFieldType.TEXTBOX, order = FSAConstants.CONNECTION_ORDER, description = "Service Namespace")
	private String serviceNamespace;

	/**
	 * Raw JSON text that initialize parses, and its systemProperties section drives all backend
	 * setup.
	 */
	@ConnectionInputProperty(displayName = "Advanced settings", uiFieldType = ConnectionInputProperty.UIFieldType.TEXTBOX, order = FSAConstants.CONNECTION_ORDER, description = "Advanced Settings")
	private String advancedSettings;

	/** The file storage mount path. */
	private String mountPath;

	private String schema;

	/** The access folder name. */
	private String accessFolderName;
	
	private AnnotatedTable attachmentInfoMetadata;

	private AnnotatedTable chunkInfoMetadata;

	private AnnotatedTable binaryInfoMetadata;
	
	/** The RDBMS connection manager handler. */
	private RDBMSConnectionManagersHandler rdbmsConnMngrHandler = RDBMSConnectionManagersHandler.getInstance();

	/** The RDBMS Connection Manager hash. */
	private String connectionManagerHash;

	/** The template properties. */
	private JsonObject templateProperties;
	
	private String backendBinaryType;
	
	private JsonObject defaultS3Properties;
	
	public String getBackendBinaryType() {
		return backendBinaryType;
	}

	public void setBackendBinaryType(String backendBinaryType) {
		this.backendBinaryType = backendBinaryType;
	}

	public String getServiceNamespace() {
		return serviceNamespace;
	}

	public void setServiceNamespace(String serviceNamespace) {
		this.serviceNamespace = serviceNamespace;
	}

	/**
	 * Destroy method to destroy the RDBMS connections.
	 *
	 * @throws DataAdapterException
	 *             the data adapter exception
	 */
	public void destroy() throws DataAdapterException {
		// This releases this instance's share of the shared RDBMS manager, which is destroyed only
		// when no other instance still uses it.
		rdbmsConnMngrHandler.destroy(connectionManagerHash);
	}

	/**
	 * Gets the attachment entity meta.
	 *
	 * @return the attachment entity meta
	 */
	public AnnotatedTable getAttachmentEntityMeta() {
		return attachmentInfoMetadata;
	}

	/**
	 * Gets the chunk info entity meta.
	 *
	 * @return the chunk info entity meta
	 */
	public AnnotatedTable getChunkInfoEntityMeta() {
		return chunkInfoMetadata;
	}

	/**
	 * Gets the binary entity meta.
	 *
	 * @return the binary entity meta
	 */
	public AnnotatedTable getBinaryEntityMeta() {
		return binaryInfoMetadata;
	}

	/**
	 * Validate method to validate the RDBMS connection.
	 *
	 * @throws DataAdapterException
	 *             the data adapter exception
	 */
	public void validate() throws DataAdapterException {
		rdbmsConnMngrHandler.validate(connectionManagerHash);
	}

	/**
	 * Gets the advanced settings.
	 *
	 * @return the advanced settings
	 */
	public String getAdvancedSettings() {
		return advancedSettings;
	}

	/**
	 * Sets the advanced settings.
	 *
	 * @param advancedSettings
	 *            the new advanced settings
	 */
	public void setAdvancedSettings(String advancedSettings) {
		this.advancedSettings = advancedSettings;
	}

	/**
	 * Gets the schema.
	 *
	 * @return the schema
	 */
	public String getSchema() {
		return schema;
	}

	/**
	 * Sets the schema.
	 *
	 * @param schema
	 *            the new schema
	 */
	public void setSchema(String schema) {
		this.schema = schema;
	}

	/**
	 * Gets the RDBMS connection manager.
	 *
	 * @return the RDBMS connection manager
	 */
	public AnnotatedJDBCConnectionManager getRdbmsConnectionManager() {
		// Returns null when no storage properties were initialized, because there is then no
		// registered hash.
		return rdbmsConnMngrHandler.getConnectionManager(connectionManagerHash);
	}

	/**
	 * Gets the template properties.
	 *
	 * @return the template Properties
	 */
	public JsonObject getTemplateProperties() {
		return templateProperties;
	}

	/**
	 * Sets the template properties.
	 *
	 * @param templateProperties
	 *            the new template properties
	 */
	public void setTemplateProperties(JsonObject templateProperties) {
		this.templateProperties = templateProperties;
	}

	/**
	 * Gets the access folder name.
	 *
	 * @return the access folder name
	 */
	public String getAccessFolderName() {
		return accessFolderName;
	}

	/**
	 * Sets the access folder name.
	 *
	 * @param accessFolderName
	 *            the new access folder name
	 */
	public void setAccessFolderName(String accessFolderName) {
		this.accessFolderName = accessFolderName;
	}

	/**
	 * Gets the connection manager hash.
	 *
	 * @return the connection manager hash
	 */
	public String getConnectionManagerHash() {
		return connectionManagerHash;
	}

	/**
	 * Sets the connection manager hash.
	 *
	 * @param connectionManagerHash
	 *            the new connection manager hash
	 */
	public void setConnectionManagerHash(String connectionManagerHash) {
		this.connectionManagerHash = connectionManagerHash;
	}

	/**
	 * Gets the mount path.
	 *
	 * @return the mount path
	 */
	public String getMountPath() {
		return mountPath;
	}

	/**
	 * Sets the mount path.
	 *
	 * @param mountPath
	 *            the new mount path
	 */
	public void setMountPath(String mountPath) {
		this.mountPath = mountPath;
	}

	/**
	 * Initialize.
	 *
	 * @throws DataAdapterException
	 */
	public void initialize(String binaryBackendType) throws DataAdapterException {
		// The backend type is stored before any validation, so it is set even when initialization
		// later fails.
		try {
			setBackendBinaryType(binaryBackendType);
			// Validation runs first, so a bad namespace fails before any RDBMS connection manager
			// is registered or any backend is contacted.
			FSAUtils.validateEntityWithPattern(serviceNamespace, FSAUtils.PATH_PATTERN,
					"Service Namespace must be at least 3 characters and no more than 50 characters. Allowed characters are 0-9,a-z,A-Z, ,-,_.");

			// Parsing a null or blank settings string yields no usable object, and initialization
			// then skips system properties and the connection test.
			JsonElement advancedSettingsAsJson = createAdvancedSettingsAsJson();
			if (advancedSettingsAsJson != null && !advancedSettingsAsJson.isJsonNull()) {
				// Settings that are not a JSON object make getAsJsonObject throw, and the failure
				// is rethrown as a FileStorageException.
				JsonElement systemPropertiesAsJson = advancedSettingsAsJson.getAsJsonObject().get("systemProperties");
				if (systemPropertiesAsJson != null && !systemPropertiesAsJson.isJsonNull()) {
					// System properties must be loaded first because the binary controller reads
					// the mount path, schema and table metadata from this instance.
					intializeSystemProperties(systemPropertiesAsJson.getAsJsonObject());

					// Test the connection
					new BackendBinaryFactory().getControllerFactory(this).testConnection(getMountPath());
				}
			}
		} catch (Exception e) {
			// The advanced settings carry storage credentials, so they are not logged
			LOGGER.E().errorLog(Logger.T,
					"Exception occured while initializing the adapter. Details: {}",
					e.getMessage());
			// Every failure, including JSON type errors and null lookups, surfaces as one
			// FileStorageException that carries the original message and cause.
			throw new FileStorageException("Error in data validation. " + e.getMessage(), e);
		}
	}
	
  /**
   * getter method for default S3 properties
   * 
   * @return
   */
  public JsonObject getDefaultS3Properties() {
    return defaultS3Properties;
  }


  /**
   * setter method for default S3 properties
   * 
   * @param defaultS3Properties
   */
  public void setDefaultS3Properties(JsonObject defaultS3Properties) {
    this.defaultS3Properties = defaultS3Properties;
  }


	/**
	 * Creates a {@link JsonElement} from the input advanced settings String
	 */
	protected JsonElement createAdvancedSettingsAsJson() {
		// This is overridable so subclasses can build the settings JSON differently, for example
		// by merging connection fields into it.
		return JsonParser.parseString(Objects.toString(getAdvancedSettings(), ""));
	}

	/**
	 * This method fetches the system properties defined in the advanced settings
	 * and initializes other properties
	 *
	 * @param systemPropertiesAsJson
	 * @throws Exception
	 */
	protected void intializeSystemProperties(JsonObject systemPropertiesAsJson) throws Exception {
		// mountPath is required here, and a missing key throws a NullPointerException that
		// initialize wraps.
		setMountPath(systemPropertiesAsJson.get("mountPath").getAsString());

		// Storage properties are optional, but without them the hash, schema and table metadata
		// stay null, so validate and destroy use a null key.
		JsonElement storagePropertiesAsJson = systemPropertiesAsJson.get("storageProperties");
		if (storagePropertiesAsJson != null && !storagePropertiesAsJson.isJsonNull()) {
			initializeStorageProperties(storagePropertiesAsJson.getAsJsonObject());
		}

		JsonElement templatePropertiesAsJson = systemPropertiesAsJson.get("templateProperties");
		if (templatePropertiesAsJson != null && !templatePropertiesAsJson.isJsonNull()) {
			setTemplateProperties(templatePropertiesAsJson.getAsJsonObject());
		}
		
	    JsonElement defaultS3PropertiesAsJson = systemPropertiesAsJson.get("defaultS3Properties");
	    if (defaultS3PropertiesAsJson != null && !defaultS3PropertiesAsJson.isJsonNull()) {
	      setDefaultS3Properties(defaultS3PropertiesAsJson.getAsJsonObject());
	    }
	}

	/**
	 * Initializes the storage properties from system properties
	 *
	 * @param storagePropertiesAsJson
	 * @throws Exception
	 */
	private void initializeStorageProperties(JsonObject storagePropertiesAsJson) throws Exception {

		// The connection manager is registered first, because populateBinaryTableMetadata looks it
		// up by this hash.
		setConnectionManagerHash(rdbmsConnMngrHandler.initialize(storagePropertiesAsJson));
		// schema and access_folder_name are required once storageProperties is present, and a
		// missing key throws.
		setSchema(storagePropertiesAsJson.get("schema").getAsString());
		setAccessFolderName(storagePropertiesAsJson.get("access_folder_name").getAsString());
		// The schema must be set before this call because it prefixes every table name.
		populateBinaryTableMetadata();
	}

	/**
	 * This method populates the metadata of binary table based on table names
	 *
	 * @throws DataAdapterException
	 */
	private void populateBinaryTableMetadata() throws DataAdapterException {
		// The lookup uses the hash set just before, so it finds the manager created or reused by
		// the handler.
		AnnotatedJDBCConnectionManager connectionManager = rdbmsConnMngrHandler
				.getConnectionManager(getConnectionManagerHash());

		chunkInfoMetadata = connectionManager
				.getTableMetadata(generateTableNameWithSchema(getSchema(), "attachment_chunk_info"));

		binaryInfoMetadata = connectionManager
				.getTableMetadata(generateTableNameWithSchema(getSchema(), "attachment_binary_info"));
		
		attachmentInfoMetadata = connectionManager.getTableMetadata(generateTableNameWithSchema(getSchema(),
				"attachment_metadata_info"));
	}

	/**
	 * Generate a table name prefixed with the schema
	 *
	 * @param schemaName
	 * @param entityName
	 *            the entity name
	 * @return the string
	 */
	private String generateTableNameWithSchema(String schemaName, String entityName) {
		// The name is always schema-qualified, so "fsa" and "attachment_chunk_info" give
		// "fsa.attachment_chunk_info", and a null schema gives "null.attachment_chunk_info".
		return new StringBuilder(schemaName).append(".").append(entityName).toString();
	}
}
