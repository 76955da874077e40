package com.wellato.fsa.connection;

import com.google.gson.JsonObject;
import com.wellato.adapter.annotations.connection.ConnectionInputProperty;
import com.wellato.adapter.annotations.param.Mandatory;
import com.wellato.fsa.constants.FSAConstants;

import org.apache.commons.lang3.StringUtils;

/**
 * This class should be extended by all S3 and Cloudian connection manager
 * implementation
 * <p>
 * This will inject the common data to be used in S3, Cloudian connection
 * creation
 * </p>
 *
 *
 */
public class AbstractS3CloudianConnectionManager extends AbstractFSAConnectionManager {

	/**
	 * Mandatory connection credentials, copied into the settings JSON under the shared key
	 * constants by addCommonProperties.
	 */
	@Mandatory
	@ConnectionInputProperty(displayName = "Access Key", uiFieldType = ConnectionInputProperty.UIFieldType.TEXTBOX, order = FSAConstants.CONNECTION_ORDER, description = "Access Key")
	private String accessKey;

	@Mandatory
	@ConnectionInputProperty(displayName = "Access Secret", uiFieldType = ConnectionInputProperty.UIFieldType.TEXTBOX, order = FSAConstants.CONNECTION_ORDER, description = "Access Secret")
	private String accessSecret;

	@Mandatory
	@ConnectionInputProperty(displayName = "Backend URL", uiFieldType = ConnectionInputProperty.UIFieldType.TEXTBOX, order = FSAConstants.CONNECTION_ORDER, description = "End Point URL")
	private String backendURL;

	@Mandatory
	@ConnectionInputProperty(displayName = "Region", uiFieldType = ConnectionInputProperty.UIFieldType.TEXTBOX, order = FSAConstants.CONNECTION_ORDER, description = "Region")
	private String region;

	@Mandatory
	@ConnectionInputProperty(displayName = "Bucket Path", uiFieldType = ConnectionInputProperty.UIFieldType.TEXTBOX, order = FSAConstants.CONNECTION_ORDER, description = "Bucket Path")
	private String bucketPath;

	/**
	 * @return the accessKey
	 */
	public String getAccessKey() {
		return accessKey;
	}

	/**
	 * @param accessKey the accessKey to set
	 */
	public void setAccessKey(String accessKey) {
		this.accessKey = accessKey;
	}

	/**
	 * @return the accessSecret
	 */
	public String getAccessSecret() {
		return accessSecret;
	}

	/**
	 * @param accessSecret the accessSecret to set
	 */
	public void setAccessSecret(String accessSecret) {
		this.accessSecret = accessSecret;
	}

	/**
	 * @return the region
	 */
	public String getRegion() {
		return region;
	}

	/**
	 * @param region the region to set
	 */
	public void setRegion(String region) {
		this.region = region;
	}

	/**
	 * @return the bucketPath
	 */
	public String getBucketPath() {
		return bucketPath;
	}

	/**
	 * @param bucketPath the bucketPath to set
	 */
	public void setBucketPath(String bucketPath) {
		this.bucketPath = bucketPath;
	}

	/**
	 * @return the backendURL
	 */
	public String getBackendURL() {
		return backendURL;
	}

	/**
	 * @param backendURL the backendURL to set
	 */
	public void setBackendURL(String backendURL) {
		this.backendURL = backendURL;
	}

	/**
	 * Adds the common properties needed to connect to S3/Cloudian
	 *
	 * @param advancedSettingsJson
	 */
	protected void addCommonProperties(JsonObject advancedSettingsJson) {
		// Each value is added only when non-empty, so a blank field never overwrites an existing
		// key.
		addData(advancedSettingsJson, ACCESS_KEY, getAccessKey());
		addData(advancedSettingsJson, ACCESS_SECRET, getAccessSecret());
		addData(advancedSettingsJson, END_POINT_URL, getBackendURL());
		addData(advancedSettingsJson, REGION, getRegion());
		addData(advancedSettingsJson, BUCKET_PATH, getBucketPath());
	}

	/**
	 * This method adds a property to the advance settings JSON
	 * <p>
	 * It will check if the data is not null or empty then only data will be added
	 * to the JSON object
	 * </p>
	 *
	 * @param advancedSettingsJson
	 * @param key
	 * @param value
	 */
	protected void addData(JsonObject advancedSettingsJson, String key, String value) {
		// Null and empty values are both skipped, and an existing key is replaced by addProperty.
		if (StringUtils.isNotEmpty(key) && StringUtils.isNotEmpty(value)) {
			advancedSettingsJson.addProperty(key, value);
		}
	}

}
