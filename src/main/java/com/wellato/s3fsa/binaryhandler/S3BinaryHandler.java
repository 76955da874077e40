/*
 * Adapts the Cloudian binary handler to S3. Direct download and upload are refused here, and
 * commit does nothing. Deletion goes straight to the storage client. Transfer is instead described
 * by a template map that points the caller at a presigned URL, so the bytes do not pass through
 * these methods.
 */
package com.wellato.s3fsa.binaryhandler;

import com.amazonaws.HttpMethod;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wellato.cloudian.S3Util;
import com.wellato.cloudianfsa.binaryhandler.CloudianBinaryHandler;
import com.wellato.fsa.connection.AbstractFSAConnectionManager;
import com.wellato.fsa.exception.FSAHandlerException;
import com.wellato.fsa.model.ChunkTransactionDetails;
import com.wellato.fsa.properties.bean.cloudian.CloudianRuntimeBean;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;

public class S3BinaryHandler extends CloudianBinaryHandler {

    /**
     * Always throws, so any caller of this method must handle FSAHandlerException; reading is
     * meant to go through the presigned template instead.
     */
    @Override
    public InputStream downloadBinary(CloudianRuntimeBean cloudianRuntimeBean) throws FSAHandlerException {
        throw new FSAHandlerException("Download binary is not supported for S3");
    }

    /**
     * Always throws for the same reason as download; no ChunkTransactionDetails is ever produced
     * for S3.
     */
    @Override
    public ChunkTransactionDetails uploadBinary(CloudianRuntimeBean cloudianRuntimeBean) throws FSAHandlerException {
        throw new FSAHandlerException("Upload binary is not supported for S3");
    }

    @Override
    public void commitBinary(CloudianRuntimeBean runtimeProperties) throws FSAHandlerException {
        // no need of commit in S3
    }

    @Override
    public void deleteBinary(CloudianRuntimeBean cloudianRuntimeBean) throws FSAHandlerException {
        // The first argument joins the bucket path and the object path with a slash, for example
        // "b" and "dir" become "b/dir". The second argument is the file name. Any of these being
        // null fails here with a NullPointerException.
        cloudianRuntimeBean.getClient().deleteObject(cloudianRuntimeBean.getBucketPath().concat("/")
                .concat(cloudianRuntimeBean.getPathToObject()), cloudianRuntimeBean.getFileMetaEntity().getFileName());
    }

    @Override
    public Map<String, Object> constructBackendSpecificTemplate(AbstractFSAConnectionManager connectionManager,
            String queryParams, CloudianRuntimeBean runTimeProperties, HttpMethod httpMethod) throws FSAHandlerException {
        Gson gson = new Gson();
        // The connection manager's template properties are parsed as a JSON object into a mutable
        // map, which the puts below then overwrite or extend.
        Map<String, Object> backendTemplateJson = gson.fromJson(connectionManager.getTemplateProperties(),
                new TypeToken<Map<String, Object>>() {
                }.getType());
        // The URL is signed for the same HTTP method that is written into "method" below, so the
        // two stay consistent.
        URL preSignedURL = S3Util.generatePresignedURL(runTimeProperties, httpMethod);
        backendTemplateJson.put("relativepath", "");
        backendTemplateJson.put("uploadMode", "binary");
        backendTemplateJson.put("chunkupload", String.valueOf(false));
        backendTemplateJson.put("domain", preSignedURL.toString());
        // Lower-cased enum name, for example PUT becomes "put".
        backendTemplateJson.put("method", httpMethod.toString().toLowerCase());
        return backendTemplateJson;
    }
}
