/*
 * Handles cloud FSA binaries without moving bytes on the server: direct download and upload are
 * rejected. Instead, the backend template it builds carries a pre-signed S3 URL as its domain,
 * signed for the default bucket and region. That template is forced to single-shot binary mode
 * with no relative path and no chunking. Commit does nothing, and deletion goes through the
 * runtime bean's client.
 */
package com.wellato.inbuilt.cloudfsa.binaryhandler;

import com.amazonaws.HttpMethod;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.wellato.cloudianfsa.binaryhandler.CloudianBinaryHandler;
import com.wellato.fsa.connection.AbstractFSAConnectionManager;
import com.wellato.fsa.constants.FSAConstants;
import com.wellato.fsa.exception.FSAHandlerException;
import com.wellato.fsa.model.ChunkTransactionDetails;
import com.wellato.fsa.properties.bean.cloudian.CloudianRuntimeBean;
import com.wellato.fsa.properties.transformer.FSABeanTransformer;
import com.wellato.fsa.properties.transformer.cloudfsa.CloudFSABeanTransformer;
import com.wellato.mobilefabric.amazonaws.AWSUtils;
import com.wellato.mobilefabric.temenos.Logger;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class CloudFSABinaryHandler extends CloudianBinaryHandler {

    private static final Logger LOGGER = Logger.getLogger(CloudFSABinaryHandler.class);

    @Override
    public InputStream downloadBinary(CloudianRuntimeBean cloudianRuntimeBean) throws FSAHandlerException {
        // Always fails; access to the object is given through the pre-signed URL from
        // constructBackendSpecificTemplate instead.
        throw new FSAHandlerException("Download binary is not supported for cloud FSA");
    }

    @Override
    public ChunkTransactionDetails uploadBinary(CloudianRuntimeBean cloudianRuntimeBean) throws FSAHandlerException {
        throw new FSAHandlerException("Upload binary is not supported for cloud FSA");
    }

    @Override
    public Map<String, Object> constructBackendSpecificTemplate(AbstractFSAConnectionManager connectionManager,
            String queryParams, CloudianRuntimeBean runTimeProperties, HttpMethod httpMethod)
            throws FSAHandlerException {
        Map<String, Object> backendTemplateJson = new HashMap<>();
        try {
            /* Get default S3 properties */
            JsonObject defaultS3PropertiesAsJson = connectionManager.getDefaultS3Properties();
            // Both keys must exist in the default S3 properties; a missing key makes get return
            // null, and getAsString then throws, which the catch below wraps.
            final String defaultS3BucketName = defaultS3PropertiesAsJson.get("defaultS3Bucket").getAsString();
            final String defaultS3RegionName = defaultS3PropertiesAsJson.get("defaultS3Region").getAsString();
            Gson gson = new Gson();
            // Replaces the empty map created above, so every later put lands in the parsed
            // template; null template properties make Gson return null and the first put fail.
            backendTemplateJson = gson.fromJson(connectionManager.getTemplateProperties(),
                    new TypeToken<Map<String, Object>>() {
                    }.getType());
            backendTemplateJson.put("relativepath", "");
            backendTemplateJson.put("uploadMode", "binary");
            backendTemplateJson.put("chunkupload", "false");
            // Lower-cased enum name, for example HttpMethod.PUT becomes put.
            backendTemplateJson.put("method", httpMethod.toString().toLowerCase());
            URL preSignedURL = generatePresignedURL(runTimeProperties, httpMethod, defaultS3BucketName,
                    defaultS3RegionName);
            backendTemplateJson.put("domain", preSignedURL.toString());
        } catch (Exception e) {
            // Parse errors, missing keys and signing failures all surface as one
            // FSAHandlerException with the cause attached.
            throw new FSAHandlerException("Error in construction of Backend Specific Template ", e);
        }
        return backendTemplateJson;
    }

    @Override
    public void commitBinary(CloudianRuntimeBean runtimeProperties) throws FSAHandlerException {
        /*
         * We don't need to commit any thing extra
         */
    }

    @Override
    public void deleteBinary(CloudianRuntimeBean cloudianRuntimeBean) throws FSAHandlerException {
        // Deletes the object at the bean's bucket path and object path; nothing here catches
        // exceptions thrown by the client.
        cloudianRuntimeBean.getClient().deleteObject(cloudianRuntimeBean.getBucketPath(),
                cloudianRuntimeBean.getPathToObject());
    }

    @Override
    public FSABeanTransformer<CloudianRuntimeBean> getTransformer() {
        return new CloudFSABeanTransformer();
    }

    private URL generatePresignedURL(CloudianRuntimeBean runtimeProperties, HttpMethod httpMethod,
            String defaultS3BucketName, String clientRegion) throws FSAHandlerException {
        // Absolute expiry instant: a runtime value of 600000 gives now plus 10 minutes, and 0
        // gives now plus the default 30 minutes.
        long expiryTimeInMillis = System.currentTimeMillis()
                + (runtimeProperties.getExpiryTimeinMillisecs() != 0 ? runtimeProperties.getExpiryTimeinMillisecs()
                        : FSAConstants.DEFAULT_EXPIRY_TIME_IN_MILLISECS);
        // The logged object key is the metadata file name, while the URL below is signed with the
        // object path instead.
        LOGGER.D().debugLog(Logger.T,
                "Generating pre-signed URL with bucket name: {}, object key {}, HTTP method: {} and expiration: {}",
                new Object[] { defaultS3BucketName, runtimeProperties.getFileMetaEntity().getFileName(), httpMethod,
                        expiryTimeInMillis });

        // The expiry passed is an absolute epoch-millisecond instant, not a duration, and the
        // region and bucket come from the default S3 properties, not from the runtime bean.
        return AWSUtils.generatePreSignedURL(clientRegion, defaultS3BucketName, runtimeProperties.getPathToObject(),
                expiryTimeInMillis, httpMethod.name());
    }

}
