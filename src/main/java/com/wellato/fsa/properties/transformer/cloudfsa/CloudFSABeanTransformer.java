/*
 * Builds a CloudianRuntimeBean for the CLOUDFSA backend. It takes the bucket and region from the
 * connection manager's default S3 properties and the expiry from the CloudFSA manager. The object
 * key is the relative path from BeanTransformerUtil, prefixed with the tenant identifier when one
 * is present.
 */
package com.wellato.fsa.properties.transformer.cloudfsa;

import com.google.gson.JsonObject;
import com.wellato.adapter.annotations.binary.BinaryData;
import com.wellato.fsa.connection.AbstractFSAConnectionManager;
import com.wellato.fsa.model.FileStorageEntity;
import com.wellato.fsa.properties.bean.cloudian.CloudianRuntimeBean;
import com.wellato.fsa.properties.transformer.FSABeanTransformer;
import com.wellato.fsa.util.BeanTransformerUtil;
import com.wellato.inbuilt.cloudfsa.CloudFSAConnectionManager;
import com.wellato.mobilefabric.amazonaws.AWSUtils;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class CloudFSABeanTransformer implements FSABeanTransformer<CloudianRuntimeBean> {

    @Override
    public CloudianRuntimeBean constructBeanAndTransform(final AbstractFSAConnectionManager connectionManager,
            final FileStorageEntity entity, final Map<String, Object> inputParams, final BinaryData data) {

        CloudianRuntimeBean bean = new CloudianRuntimeBean();

        // The value must be a String holding a decimal integer; another type or text fails with
        // ClassCastException or NumberFormatException.
        if (checkNotNullAndContainsKey(inputParams, "chunk_sequence")) {
            bean.setChunkNumber(Integer.parseInt((String) inputParams.get("chunk_sequence")));
        }

        // Defaults the backend path to the file name by writing into the caller's map; this
        // happens before getFileRelativePath, which receives the same map.
        if (inputParams != null && !inputParams.containsKey("BACKEND_PATH")) {
            inputParams.put("BACKEND_PATH", entity.getFileName());
        }

        JsonObject defaultS3PropertiesAsJson = connectionManager.getDefaultS3Properties();
        // The defaultS3Bucket entry is required; a missing key makes get return null and the call
        // fails.
        String defaultS3BucketName = defaultS3PropertiesAsJson.get("defaultS3Bucket").getAsString();

        bean.setBucketPath(defaultS3BucketName);
        // Only CloudFSAConnectionManager sets up the CLOUDFSA backend that uses this transformer; a
        // blank expiry keeps the default.
        String expiryTimeinMillisecs = ((CloudFSAConnectionManager) connectionManager).getExpiryTimeinMillisecs();
        if (StringUtils.isNotBlank(expiryTimeinMillisecs)) {
            bean.setExpiryTimeinMillisecs(Integer.parseInt(expiryTimeinMillisecs));
        }
        bean.setFileMetaEntity(entity);
        // The parts flag passed here is always false, since this transformer never sets it.
        String relativePath = BeanTransformerUtil.getFileRelativePath(entity, connectionManager, inputParams,
                bean.isCloudianPartsEnabled());

        if (checkNotNullAndContainsKey(inputParams, "TENANT_IDENTIFIER")) {
            // Example: tenant "t1" and path "docs/a.txt" give the key "t1/docs/a.txt".
            relativePath = inputParams.get("TENANT_IDENTIFIER") + "/" + relativePath;
        }

        bean.setPathToObject(relativePath);

        bean.setBinarydata(data);
        bean.setClient(AWSUtils.getRegionSpecificAmazonS3Client(defaultS3PropertiesAsJson.get("defaultS3Region").getAsString()));
        return bean;
    }

    private boolean checkNotNullAndContainsKey(final Map<String, Object> inputParams, final String key) {

        return inputParams != null && inputParams.containsKey(key);
    }
}
