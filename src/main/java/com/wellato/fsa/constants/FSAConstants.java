/*
 * Holds shared keys and fixed values used across the adapter. These include the input-map keys
 * that the controllers write and then hand to backend transformers, backend type names, table
 * entity names, field names and storage property keys. Because one class often writes a key and
 * another reads it, changing a value here changes both sides at once.
 */
package com.wellato.fsa.constants;

/**
 * The class is final and has a private constructor, so it is used only through its static fields.
 */
public final class FSAConstants {

    private FSAConstants() {}
    
    public static final int CONNECTION_ORDER = 5;

    public static final String BACKEND_TYPE_NFS = "NFS";
    
    public static final String BACKEND_TYPE_CLOUDIAN = "CLOUDIAN";
    
    public static final String BACKEND_TYPE_S3 = "S3";

    public static final String ROOT_DIRECTORY_KEY = "KONY_SERVER_FILESERVICE_ROOT_DIRECTORY";

    public static final String SEPARATOR = "/";

    /**
     * uploadBinary expects the chunk sequence under this key in its input map, and a blank value
     * there stops the upload before any lookup.
     */
    public static final String CHUNK_SEQUENCE = "chunk_sequence";

    public static final String SECURITY_KEY = "security_key";
    
    public static final String FILE_NAMESPACE = "file_namespace";

    /**
     * The controllers set both BACKEND_PATH and ACTUAL_FILE_NAME to the stored file name before
     * building backend properties from the map.
     */
    public static final String BACKEND_PATH = "BACKEND_PATH";

    public static final String ACTUAL_FILE_NAME = "ACTUAL_FILE_NAME";

    public static final String TRANSACTION_DETAILS = "transaction_details";

    public static final String SCHEMA = "schema";

    public static final String STORAGE_PROPERTIES = "storageProperties";

    public static final String SYSTEM_PROPERTIES = "systemProperties";

    public static final String ACCESS_FOLDER = "access_folder_name";

    public static final String TEMPLATE_PROPERTIES = "templateProperties";

    public static final String CHUNK_ENTITY_NAME = "attachment_chunk_info";

    public static final String BINARY_ENTITY_NAME = "attachment_binary_info";

    public static final String METADATA_ENTITY_NAME = "attachment_metadata_info";

    public static final String SCHEMA_SEPERATOR = ".";

    public static final String QUESTION_MARK = "?";

    public static final String EQUALS = "=";
    
    public static final String MOUNT_PATH = "mountPath";
    
    public static final String RELATIVEPATH = "relativepath";
    
    public static final String CLOUDIAN_BUCKET_PATH = "bucketPath";
    
    public static final String CLOUDIAN_ACCESS_KEY = "accessKey";
    
    public static final String CLOUDIAN_ACCESS_SECRET = "accessSecret";
    
    public static final String CLOUDIAN_END_POINT = "endPointURL";
    
    public static final String CLOUDIAN_REGION = "region";
    
    public static final String STRING_NULL = "null";
    
    public static final String UPLOAD_MODE = "uploadMode";
    
    public static final String UPLOAD_MODE_BINARY_TYPE = "binary";
    
    public static final String CHUNK_UPLOAD = "chunkupload";
    
    public static final String STRING_FALSE = "false";
    
    public static final String DOMAIN = "domain";

    public static final String HTTP_METHOD = "method";

    /**
     * When this key is present in a download's input map, the response MIME type becomes
     * application/octet-stream, and when it is absent the type is application/json, whatever the
     * value.
     */
    public static final String TYPE = "type";
        
    public static final String DEFAULT_S3_PROPERTIES = "defaultS3Properties";

    /**
     * 1800000 milliseconds is 30 minutes.
     */
    public static final int DEFAULT_EXPIRY_TIME_IN_MILLISECS = 1800000;
    
    public static final String DEFAULT_S3_BUCKET = "defaultS3Bucket";

    public static final String DEFAULT_S3_REGION = "defaultS3Region";
}
