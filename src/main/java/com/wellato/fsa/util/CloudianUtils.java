/*
 * Supports multipart uploads to Cloudian through the AWS S3 client.
 * uploadChunkUsingCloudianPartsApi sends one chunk as a numbered part under the upload id already
 * stored in the entity's transaction details, and returns the part number and ETag.
 * preparePartETags rebuilds the PartETag list from the chunk properties stored on each attachment
 * chunk, in list order, so each chunk's properties must be saved before it is called.
 */
package com.wellato.fsa.util;

import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.PartETag;
import com.amazonaws.services.s3.model.UploadPartRequest;
import com.amazonaws.services.s3.model.UploadPartResult;
import com.wellato.adapter.annotations.binary.BinaryData;
import com.wellato.fsa.exception.FSAHandlerException;
import com.wellato.fsa.model.AttachmentChunk;
import com.wellato.fsa.model.ChunkProperties;
import com.wellato.fsa.model.ChunkTransactionDetails;
import com.wellato.fsa.model.FileStorageEntity;
import com.wellato.fsa.properties.bean.cloudian.CloudianRuntimeBean;
import com.wellato.mobilefabric.temenos.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class CloudianUtils {

    private static final Logger LOGGER = Logger.getLogger(CloudianUtils.class);

    private CloudianUtils() {}
    
    /**
     * Upload of each chunk of a file to Cloudian using concept of parts.
     */
    public static ChunkProperties uploadChunkUsingCloudianPartsApi(
            CloudianRuntimeBean cloudianRuntimeBean) throws FSAHandlerException {
        /*
         * Fetch the upload id from the transaction details of the FileEntity object
         */
        AmazonS3 s3Client = cloudianRuntimeBean.getClient();
        FileStorageEntity fileMetaEntity = cloudianRuntimeBean.getFileMetaEntity();
        String uploadId = fileMetaEntity.getTransactionDetails().getUploadId();
        // Parts can only be sent under a started multipart upload, so a missing id fails before
        // any request is made.
        if (StringUtils.isBlank(uploadId)) {
            throw new FSAHandlerException("Backend upload id is not found.");
        }
        LOGGER.D().debugLog(Logger.T,
            "Uploading the part/chunk of a file with upload id {}, bucket {}, key {}", uploadId,
            cloudianRuntimeBean.getBucketPath(), cloudianRuntimeBean.getPathToObject());
        BinaryData binaryData = cloudianRuntimeBean.getBinarydata();

        // binaryData must be non-null here: getFileStream tolerates null, but getTotalBytes is
        // called on it directly. The part number comes from the bean's chunk number.
        UploadPartRequest uploadPartRequest = new UploadPartRequest()
            .withBucketName(cloudianRuntimeBean.getBucketPath())
            .withKey(cloudianRuntimeBean.getPathToObject()).withUploadId(uploadId)
            .withPartNumber(cloudianRuntimeBean.getChunkNumber())
            .withInputStream(BeanTransformerUtil.getFileStream(binaryData))
            .withPartSize(binaryData.getTotalBytes());

        // Client errors from the SDK are unchecked exceptions and propagate as they are, not as
        // FSAHandlerException.
        UploadPartResult uploadPartResult = s3Client.uploadPart(uploadPartRequest);
        ChunkProperties chunkProperties = new ChunkProperties();
        // The returned part number and ETag are what completing the upload needs later, so they go
        // back to the caller as ChunkProperties.
        PartETag partETag = uploadPartResult.getPartETag();
        chunkProperties.setPartNumber(partETag.getPartNumber());
        chunkProperties.seteTag(partETag.getETag());
        LOGGER.D().debugLog(Logger.T, "PartETag of uploaded chunk [{}, {}]",
            partETag.getPartNumber(), partETag.getETag());
        return chunkProperties;
    }


    public static List<PartETag> preparePartETags(FileStorageEntity fileMetaEntity) {

        List<PartETag> partETagList = new ArrayList<>();
        List<AttachmentChunk> attachmentChunkList = fileMetaEntity.getAttachmentChunks();
        // Each chunk needs transaction details with chunk properties; parts are added in list
        // order without sorting by part number.
        attachmentChunkList.forEach(item -> {
            ChunkTransactionDetails transactionDetails = item.getTransactionDetails();
            int partNumber = transactionDetails.getChunkProps().getPartNumber();
            String eTag = transactionDetails.getChunkProps().geteTag();
            partETagList.add(new PartETag(partNumber, eTag));
        });

        return partETagList;
    }
    
}
