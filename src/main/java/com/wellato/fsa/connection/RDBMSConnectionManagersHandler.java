package com.wellato.fsa.connection;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.wellato.adapter.exception.DataAdapterException;
import com.wellato.dataadapter.annotations.utilities.HashUtil;
import com.wellato.mobilefabric.temenos.Logger;
import com.wellato.rdbms.adapter.exception.RDBMSException;
import com.wellato.rdbms.connection.AnnotatedJDBCConnectionManager;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * The Class RDBMSConnectionManagersHandler maintains the RDBMS connection managers
 * keyed by a hash of their connection properties.
 */
public final class RDBMSConnectionManagersHandler {

	private static final Logger LOGGER = Logger.getLogger(RDBMSConnectionManagersHandler.class);

	/** The RDBMSConnectionManagersHandler instance. */
	private static RDBMSConnectionManagersHandler handler;

	/** The RDBMS connection managers map. */
	private final Map<String, AnnotatedJDBCConnectionManager> connectionManagerMap = new HashMap<>();

	/** The connections counter for each connection manager instance. */
	private final Map<String, Integer> connectionsCounter = new HashMap<>();

	/**
	 * Instantiates a new RDBMS connection managers handler.
	 */
	private RDBMSConnectionManagersHandler() {
	}

	/**
	 * Gets the single instance of RDBMSConnectionManagersHandler.
	 *
	 * @return single instance of RDBMSConnectionManagersHandler
	 */
	public static synchronized RDBMSConnectionManagersHandler getInstance() {
		// Lazy creation; synchronized so that concurrent first calls share one handler.
		if (handler == null) {
			handler = new RDBMSConnectionManagersHandler();
		}

		return handler;
	}

	/**
	 * Gets the connection manager from hash.
	 *
	 * @param key
	 *            the hash
	 * @return the connection manager
	 */
	public AnnotatedJDBCConnectionManager getConnectionManager(String key) {
		return connectionManagerMap.get(key);
	}

	/**
	 * This method will register a connection and counts the number of
	 * connections for each connection properties set
	 * 
	 * @param storagePropertiesJson
	 * @return String
	 * @throws RDBMSException
	 */
	public synchronized String initialize(JsonObject storagePropertiesJson) throws RDBMSException, IllegalAccessException,
			IllegalArgumentException, InvocationTargetException {
		Gson gson = new Gson();
		// Gson fills the manager from the storage JSON fields, and it is not initialized until a
		// new hash is seen.
		AnnotatedJDBCConnectionManager rdbmsConnectionManager = gson.fromJson(storagePropertiesJson,
				AnnotatedJDBCConnectionManager.class);
		// Instances with identical connection properties get the same hash and reuse one pooled
		// manager.
		String hash = generateHashForConnectionManager(rdbmsConnectionManager);
		if (!connectionManagerMap.containsKey(hash)) {
			LOGGER.D().debugLog(Logger.T, "Initializing the RDBMS connection manager for hash {}", hash);
			rdbmsConnectionManager.intialize();
			connectionManagerMap.put(hash, rdbmsConnectionManager);
			// The count starts at 1 for the registering instance, and later registrations with the
			// same hash increment it instead of reconnecting.
			connectionsCounter.put(hash, 1);
		} else {
			LOGGER.D().debugLog(Logger.T, "Incrementing connections counter for hash {}", hash);
			Integer count = connectionsCounter.get(hash);
			count += 1;
			connectionsCounter.put(hash, count);
		}

		return hash;
	}

	private String generateHashForConnectionManager(AnnotatedJDBCConnectionManager rdbmsConnectionManager)
			throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		Map<String, String> connectionPropertiesMap = getConnectionPropertiesMap(rdbmsConnectionManager);
		// The digest covers the password as well, so a credential change yields a separate
		// manager.
		return HashUtil.digest(connectionPropertiesMap.toString());
	}

	private Map<String, String> getConnectionPropertiesMap(AnnotatedJDBCConnectionManager rdbmsConnectionManager)
			throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		// HashMap.toString order depends on key hashing, which stays stable for this fixed key set
		// within one runtime.
		Map<String, String> connectionPropMap = new HashMap<>();
		connectionPropMap.put("jdbcClass", rdbmsConnectionManager.getJdbcClass());
		connectionPropMap.put("jdbcUrl", rdbmsConnectionManager.getJdbcUrl());
		connectionPropMap.put("userId", rdbmsConnectionManager.getUserId());
		connectionPropMap.put("password", rdbmsConnectionManager.getPassword());
		connectionPropMap.put("advancedSettings", rdbmsConnectionManager.getAdvancedSettings());
		connectionPropMap.put("maxPoolSize", String.valueOf(rdbmsConnectionManager.getMaxPoolSize()));
		connectionPropMap.put("connectionTimeout", String.valueOf(rdbmsConnectionManager.getConnectionTimeout()));
		return connectionPropMap;
	}

	/**
	 * Unregister a connection with specified connection manager hash
	 * 
	 * @param connectionManagerHash
	 */
	public synchronized void destroy(String connectionManagerHash) throws DataAdapterException {

		// Destroying an unknown or null hash does nothing.
		if (connectionManagerMap.get(connectionManagerHash) != null) {
			Integer count = connectionsCounter.get(connectionManagerHash);
			// The last user destroys the pool and removes it from the map, but the counter entry
			// is left behind.
			if (count == 1) {
				LOGGER.D().debugLog(Logger.T, "Destroying RDBMS connection manager for hash {}", connectionManagerHash);
				connectionManagerMap.get(connectionManagerHash).destroy();
				connectionManagerMap.remove(connectionManagerHash);
			} else {
				LOGGER.D().debugLog(Logger.T, "Decrementing connections counter for hash {}", connectionManagerHash);
				count -= 1;
				connectionsCounter.put(connectionManagerHash, count);
			}
		}
	}

	public void validate(String connectionManagerHash) throws DataAdapterException {
		// Throws a NullPointerException when the hash is unregistered, for example after the last
		// destroy.
		connectionManagerMap.get(connectionManagerHash).validate();
	}
}
