/*
 * Builds a CloudianRuntimeBean from the connection manager's advanced-settings JSON. It parses the
 * settings once and reads the bucket, upload type, optional expiry and endpoint credentials from
 * it. It computes the object key and builds an S3 client pointed at the configured endpoint and
 * region. Unlike the CloudFSA transformer, it adds no tenant prefix and no BACKEND_PATH default.
 */
package com.wellato.fsa.properties.transformer.cloudian;

import com.amazonaws.client.builder.AwsClientBuilder;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wellato.adapter.annotations.binary.BinaryData;
import com.wellato.fsa.connection.AbstractFSAConnectionManager;
import com.wellato.fsa.model.FileStorageEntity;
import com.wellato.fsa.properties.bean.cloudian.CloudianRuntimeBean;
import com.wellato.fsa.properties.transformer.FSABeanTransformer;
import com.wellato.fsa.util.BeanTransformerUtil;

import java.util.Map;

public class CloudianBeanTransformer implements FSABeanTransformer<CloudianRuntimeBean> {

    @Override
    public CloudianRuntimeBean constructBeanAndTransform(final AbstractFSAConnectionManager connectionManager,
            final FileStorageEntity entity, final Map<String, Object> inputParams, final BinaryData data) {
        final String advancedSettings = connectionManager.getAdvancedSettings();
        CloudianRuntimeBean bean = new CloudianRuntimeBean();

        if (inputParams != null && inputParams.containsKey("chunk_sequence")) {
            bean.setChunkNumber(Integer.parseInt((String) inputParams.get("chunk_sequence")));
        }

        // The settings must parse to a JSON object; any other JSON value makes getAsJsonObject
        // throw.
        JsonObject advancedSettingsAsJsonObject = JsonParser.parseString(advancedSettings).getAsJsonObject();
        bean.setBucketPath(getBucketPath(advancedSettingsAsJsonObject));
        // Set before the relative path is computed because getFileRelativePath receives this flag.
        bean.setCloudianPartsEnabled(isPartsApiEnabled(advancedSettingsAsJsonObject));
        // The S3 form's expiry travels in the settings; without it the URLs keep the default expiry.
        if (advancedSettingsAsJsonObject.has(AbstractFSAConnectionManager.EXPIRY_TIME)) {
            bean.setExpiryTimeinMillisecs(advancedSettingsAsJsonObject.get(AbstractFSAConnectionManager.EXPIRY_TIME).getAsInt());
        }
        bean.setFileMetaEntity(entity);
        bean.setPathToObject(
                BeanTransformerUtil.getFileRelativePath(entity, connectionManager, inputParams, bean.isCloudianPartsEnabled()));
        bean.setBinarydata(data);
        bean.setClient(getCloudianClient(advancedSettingsAsJsonObject));
        return bean;
    }

    public boolean isPartsApiEnabled(final JsonObject advancedSettingsAsJsonObject) {
        JsonElement jsonElement = advancedSettingsAsJsonObject.get("uploadType");
        // Only the exact string "normal" disables parts. A missing key, "Normal" or "multipart"
        // each give true.
        return jsonElement == null || !jsonElement.getAsString().equals("normal");
    }

    private String getBucketPath(final JsonObject advancedSettingsAsJsonObject) {

        // A missing bucketPath key makes get return null and the call fails.
        return advancedSettingsAsJsonObject.get("bucketPath").getAsString();
    }

    /**
     * All four keys are required; each call builds a new client with the custom endpoint and
     * signing region taken from the settings.
     */
    private AmazonS3 getCloudianClient(final JsonObject advancedSettingsAsJsonObject) {
        String accessKey = advancedSettingsAsJsonObject.get("accessKey").getAsString();
        String accessSecret = advancedSettingsAsJsonObject.get("accessSecret").getAsString();
        String endPointURL = advancedSettingsAsJsonObject.get("endPointURL").getAsString();
        String region = advancedSettingsAsJsonObject.get("region").getAsString();

        CloudianBasicAwsCredentialProvider credentialsProvider = new CloudianBasicAwsCredentialProvider(accessKey, accessSecret);
        AwsClientBuilder.EndpointConfiguration ec = new AwsClientBuilder.EndpointConfiguration(endPointURL, region);
        return AmazonS3ClientBuilder.standard().withCredentials(credentialsProvider).withEndpointConfiguration(ec).build();
    }
}
