/*
 * Mutable runtime bean describing one S3-style object operation. It is filled by the Cloudian and
 * CloudFSA transformers. It carries the S3 client, bucket, object key, chunk number, binary
 * payload, parts flag, source entity and URL expiry. Fields left unset keep Java defaults: 0,
 * false or null.
 */
package com.wellato.fsa.properties.bean.cloudian;

import com.amazonaws.services.s3.AmazonS3;
import com.wellato.adapter.annotations.binary.BinaryData;
import com.wellato.fsa.model.FileStorageEntity;

public class CloudianRuntimeBean {

    /**
     * Built per transformer call with the endpoint or region that call resolved.
     */
    private AmazonS3 client;

    private String bucketPath;

    /**
     * Object key inside the bucket, possibly prefixed with a tenant identifier by the CloudFSA
     * transformer.
     */
    private String pathToObject;

    /**
     * Stays 0 when the request carried no "chunk_sequence" parameter.
     */
    private int chunkNumber;

    private BinaryData binarydata;

    /**
     * Only the Cloudian transformer sets this, so beans from the CloudFSA transformer keep false.
     */
    private boolean cloudianPartsEnabled;

    private FileStorageEntity fileMetaEntity;

    /**
     * Stays 0 when no expiry was configured.
     */
    private long expiryTimeinMillisecs;

    public AmazonS3 getClient() {
        return client;
    }

    public void setClient(AmazonS3 client) {
        this.client = client;
    }

    public String getBucketPath() {
        return bucketPath;
    }

    public void setBucketPath(String bucketPath) {
        this.bucketPath = bucketPath;
    }

    public String getPathToObject() {
        return pathToObject;
    }

    public void setPathToObject(String pathToObject) {
        this.pathToObject = pathToObject;
    }

    public int getChunkNumber() {
        return chunkNumber;
    }

    public void setChunkNumber(int chunkNumber) {
        this.chunkNumber = chunkNumber;
    }

    public BinaryData getBinarydata() {
        return binarydata;
    }

    public void setBinarydata(BinaryData binarydata) {
        this.binarydata = binarydata;
    }

    public boolean isCloudianPartsEnabled() {
        return cloudianPartsEnabled;
    }

    public void setCloudianPartsEnabled(boolean isCloudianPartsEnabled) {
        this.cloudianPartsEnabled = isCloudianPartsEnabled;
    }

    public FileStorageEntity getFileMetaEntity() {
        return fileMetaEntity;
    }

    public void setFileMetaEntity(FileStorageEntity fileMetaEntity) {
        this.fileMetaEntity = fileMetaEntity;
    }

    public long getExpiryTimeinMillisecs() {
        return expiryTimeinMillisecs;
    }

    /**
     * Takes an int and widens it to long, so the largest settable expiry is Integer.MAX_VALUE
     * milliseconds.
     */
    public void setExpiryTimeinMillisecs(int expiryTimeinMillisecs) {
        this.expiryTimeinMillisecs = expiryTimeinMillisecs;
    }
}
