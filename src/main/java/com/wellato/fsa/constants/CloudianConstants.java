package com.wellato.fsa.constants;

/**
 * Names of the keys and fixed values used when a file is stored on the Cloudian backend.
 */
public final class CloudianConstants {
	
    private CloudianConstants() {}
    
	public static final String UPLOAD_ID = "uploadId";
	
	public static final String PART_NUMBER = "partNumber";
	
	public static final String ETAG = "eTag";
	
	public static final String UPLOAD_TYPE = "uploadType";
	
	public static final String CLOUDIAN_NORMAL_UPLOAD = "normal";
	
	public static final String CHUNK_PROPERTIES = "chunkProps";
	
	/**
	 * The chunk size answered to the client when a parts upload starts, kept as a string.
	 */
	public static final String DEFAULT_CLOUDIAN_CHUNK_SIZE = "5";
}
