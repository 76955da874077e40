package com.wellato.cloudianfsa.binaryhandler;

import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.CompleteMultipartUploadRequest;
import com.amazonaws.services.s3.model.InitiateMultipartUploadRequest;
import com.amazonaws.services.s3.model.InitiateMultipartUploadResult;
import com.amazonaws.services.s3.model.ListObjectsRequest;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.PartETag;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.google.gson.Gson;
import com.wellato.adapter.commons.objects.ResponseInfo;
import com.wellato.adapter.model.Context;
import com.wellato.fsa.binaryhandler.BackendBinaryHandler;
import com.wellato.fsa.constants.CloudianConstants;
import com.wellato.fsa.exception.FSAHandlerException;
import com.wellato.fsa.model.ChunkProperties;
import com.wellato.fsa.model.ChunkTransactionDetails;
import com.wellato.fsa.model.FileStorageEntity;
import com.wellato.fsa.model.MetaTransactionDetails;
import com.wellato.fsa.properties.bean.cloudian.CloudianRuntimeBean;
import com.wellato.fsa.properties.transformer.FSABeanTransformer;
import com.wellato.fsa.properties.transformer.cloudian.CloudianBeanTransformer;
import com.wellato.fsa.util.CloudianUtils;

import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CloudianBinaryHandler extends BackendBinaryHandler<CloudianRuntimeBean> {

    private static final Logger LOGGER = LogManager.getLogger(CloudianBinaryHandler.class);

    @Override
    public InputStream downloadBinary(CloudianRuntimeBean cloudianRuntimeBean) throws FSAHandlerException {
        InputStream inputStream;

        AmazonS3 client = cloudianRuntimeBean.getClient();
        String bucketName = cloudianRuntimeBean.getBucketPath();

        String path = cloudianRuntimeBean.getPathToObject();

        if (client.doesObjectExist(bucketName, path)) {
            // The merged file is available at the path specified
            LOGGER.debug("Downloading the merged file.");
            inputStream = client.getObject(bucketName, path).getObjectContent();
        } else {
            // Otherwise collect the chunks of the file found under the parent path
            LOGGER.debug("Downloading all the chunks.");
            ObjectListing chunks = getObjectListing(cloudianRuntimeBean);
            List<S3ObjectSummary> matchingChunks = new ArrayList<>();
            for (S3ObjectSummary chunkSummary : chunks.getObjectSummaries()) {
                String requestFileName = FilenameUtils.getName(path);
                if (isChunkOf(FilenameUtils.getName(chunkSummary.getKey()), requestFileName)) {
                    matchingChunks.add(chunkSummary);
                }
            }
            // Chunks are concatenated in the order of their sequence number, the last extension of
            // the key, so "a.txt.2" comes before "a.txt.10". With no matching chunks the stream is
            // empty rather than an error. Each chunk's object is opened only when the stream
            // reaches it, so one pooled connection is held at a time.
            matchingChunks.sort(Comparator.comparingLong(chunk -> Long.parseLong(FilenameUtils.getExtension(chunk.getKey()))));
            Iterator<S3ObjectSummary> chunkIterator = matchingChunks.iterator();
            inputStream = new SequenceInputStream(new Enumeration<InputStream>() {
                @Override
                public boolean hasMoreElements() {
                    return chunkIterator.hasNext();
                }

                @Override
                public InputStream nextElement() {
                    S3ObjectSummary chunkSummary = chunkIterator.next();
                    return client.getObject(chunkSummary.getBucketName(), chunkSummary.getKey()).getObjectContent();
                }
            });
        }

        return inputStream;
    }

    @Override
    public ChunkTransactionDetails uploadBinary(CloudianRuntimeBean cloudianRuntimeBean) throws FSAHandlerException {
        ChunkTransactionDetails chunkTransactionDetails = new ChunkTransactionDetails();

        AmazonS3 s3 = cloudianRuntimeBean.getClient();

        // The bucket is created on the first upload so putObject and the parts upload never target
        // a missing bucket.
        if (!s3.doesBucketExistV2(cloudianRuntimeBean.getBucketPath())) {
            s3.createBucket(cloudianRuntimeBean.getBucketPath());
        }

        if (cloudianRuntimeBean.isCloudianPartsEnabled()) {
            LOGGER.debug("Uploading the chunk/part using cloudian parts api.");
            ChunkProperties chunkProps = CloudianUtils.uploadChunkUsingCloudianPartsApi(cloudianRuntimeBean);
            chunkTransactionDetails.setChunkProps(chunkProps);
        } else {
            LOGGER.debug("Uploading the chunk/part as a normal upload.");
            // Null metadata leaves the content length unknown to the client, which then buffers
            // the stream in memory before sending.
            s3.putObject(cloudianRuntimeBean.getBucketPath(), cloudianRuntimeBean.getPathToObject(),
                    cloudianRuntimeBean.getBinarydata().getInputStream(), null);
        }

        return chunkTransactionDetails;
    }

    @Override
    public void deleteBinary(CloudianRuntimeBean cloudianRuntimeBean) throws FSAHandlerException {
        AmazonS3 client = cloudianRuntimeBean.getClient();
        String bucketName = cloudianRuntimeBean.getBucketPath();
        String key = cloudianRuntimeBean.getPathToObject();
        String requestFileName = FilenameUtils.getName(key);

        // In parts mode the path is the file's folder and the merged object is the file name
        // under it.
        if (cloudianRuntimeBean.isCloudianPartsEnabled()) {
            client.deleteObject(bucketName, key + "/" + cloudianRuntimeBean.getFileMetaEntity().getFileName());
            return;
        }

        ObjectListing objectListing = getObjectListing(cloudianRuntimeBean);
        // An empty folder is only logged; no exception reaches the caller.
        if (objectListing.getObjectSummaries().isEmpty()) {
            LOGGER.error("No File found with given path: {}", key);
        } else {
            for (S3ObjectSummary objectSummary : objectListing.getObjectSummaries()) {
                // A path ending in "/" gives a blank file name; then every direct child of the
                // folder is deleted, which makes this a bulk delete. Otherwise the object stored
                // whole under the file name and the chunks "<name>.<sequence>" are deleted.
                if (!StringUtils.isBlank(requestFileName)) {
                    String objectName = FilenameUtils.getName(objectSummary.getKey());
                    if (objectName.equals(requestFileName) || isChunkOf(objectName, requestFileName)) {
                        client.deleteObject(bucketName, objectSummary.getKey());
                    }
                } else {
                    client.deleteObject(bucketName, objectSummary.getKey());
                }

            }
        }
    }

    /**
     * No connection check is made; this always succeeds.
     */
    @Override
    public void testConnection(String resource) throws FSAHandlerException {
    }

    @Override
    public FSABeanTransformer<CloudianRuntimeBean> getTransformer() {
        return new CloudianBeanTransformer();
    }

    @Override
    public void commitBinary(CloudianRuntimeBean runtimeProperties) throws FSAHandlerException {
        // Without the parts api, each chunk is already stored as its own object by uploadBinary,
        // so there is nothing to merge and downloadBinary joins the chunks instead.
        if (!runtimeProperties.isCloudianPartsEnabled()) {
            LOGGER.debug("Skipping merging activity since parts api is not enabled.");
            return;
        }

        AmazonS3 client = runtimeProperties.getClient();
        FileStorageEntity fileMetaEntity = runtimeProperties.getFileMetaEntity();
        String uploadId = fileMetaEntity.getTransactionDetails().getUploadId();

        LOGGER.debug("Commiting the file with upload id {}, bucket {}, key {}", uploadId, runtimeProperties.getBucketPath(),
                runtimeProperties.getPathToObject());

        // The tags must list every uploaded part with the upload id begun in createMetadata;
        // completing with a missing or wrong tag makes the store reject the request.
        List<PartETag> partETags = CloudianUtils.preparePartETags(fileMetaEntity);
        LOGGER.debug("Corresponding etags {}", new Gson().toJson(partETags));

        CompleteMultipartUploadRequest compRequest = new CompleteMultipartUploadRequest(runtimeProperties.getBucketPath(),
                runtimeProperties.getPathToObject(), uploadId, partETags);
        client.completeMultipartUpload(compRequest);
    }

    @Override
    public MetaTransactionDetails createMetadata(CloudianRuntimeBean runtimeProperties, Context context) throws FSAHandlerException {
        MetaTransactionDetails transactionDetails = new MetaTransactionDetails();
        if (!runtimeProperties.isCloudianPartsEnabled()) {
            LOGGER.debug("Skipping metadata creation on cloudian backend since parts api is not enabled.");
            return transactionDetails;
        }

        AmazonS3 client = runtimeProperties.getClient();

        InitiateMultipartUploadRequest initRequest = new InitiateMultipartUploadRequest(runtimeProperties.getBucketPath(),
                runtimeProperties.getPathToObject());
        // The upload id is returned in the transaction details so that later chunk uploads and
        // commitBinary can refer to the same multipart upload.
        InitiateMultipartUploadResult initResponse = client.initiateMultipartUpload(initRequest);
        String uploadId = initResponse.getUploadId();
        transactionDetails.setUploadId(uploadId);

        LOGGER.debug("Generated upload id {} for bucket {}, key {}", uploadId, runtimeProperties.getBucketPath(),
                runtimeProperties.getPathToObject());

        ResponseInfo responseInfo = new ResponseInfo();
        // The chunk size is returned to the caller through the context under "RESPONSE_INFO", only
        // when the parts api is enabled.
        responseInfo.add("chunk_size", CloudianConstants.DEFAULT_CLOUDIAN_CHUNK_SIZE);
        context.put("RESPONSE_INFO", responseInfo);

        return transactionDetails;
    }

    /**
     * A chunk's name is the file name followed by a dot and its sequence number, so "a.txt.1" is a
     * chunk of "a.txt" and the backup "a.txt.bak" is not; the file "a.txt" itself is not either,
     * since its base name is "a".
     */
    private boolean isChunkOf(String objectName, String fileName) {
        return FilenameUtils.getBaseName(objectName).equals(fileName)
                && StringUtils.isNumeric(FilenameUtils.getExtension(objectName));
    }

    private ObjectListing getObjectListing(CloudianRuntimeBean cloudianRuntimeBean) {
        AmazonS3 client = cloudianRuntimeBean.getClient();
        String bucketName = cloudianRuntimeBean.getBucketPath();
        String path = cloudianRuntimeBean.getPathToObject();
        String resolvedPathForBulkDelete = FilenameUtils.getFullPath(path);

        // Listing uses the parent folder as prefix and "/" as delimiter, so only direct children
        // of that folder are returned, not objects in deeper folders. The keys of further pages are
        // added to the first page, so a folder of more keys than one page holds is read whole.
        ObjectListing listing = client.listObjects(new ListObjectsRequest().withBucketName(bucketName).withPrefix(resolvedPathForBulkDelete).withDelimiter("/"));
        for (ObjectListing page = listing; page.isTruncated(); ) {
            page = client.listNextBatchOfObjects(page);
            listing.getObjectSummaries().addAll(page.getObjectSummaries());
        }
        return listing;
    }
}
