/*
 * Serves binary download and chunked upload for stored files. Both paths first authorize the
 * request against the file's metadata record through getMetadata, which replaces any
 * FileStorageException with an operation-specific message. They then take a backend handler from
 * BackendBinaryFactory for the connection manager, let its transformer turn the metadata and input
 * map into backend properties, and call the handler. Upload also writes one chunk row that holds
 * the backend's transaction details as JSON, and then cuts the caller's input map down to the file
 * id and chunk sequence. Any failure reaches the caller as a FileStorageException wrapping the
 * cause.
 */
package com.wellato.fsa.controller;

import com.google.gson.Gson;
import com.wellato.adapter.annotations.binary.BinaryData;
import com.wellato.adapter.criteria.Criteria;
import com.wellato.adapter.exception.DataAdapterException;
import com.wellato.adapter.model.Context;
import com.wellato.adapter.model.DataEntity;
import com.wellato.fsa.binaryhandler.BackendBinaryFactory;
import com.wellato.fsa.binaryhandler.BackendBinaryHandler;
import com.wellato.fsa.connection.AbstractFSAConnectionManager;
import com.wellato.fsa.constants.FSAConstants;
import com.wellato.fsa.exception.FSAHandlerException;
import com.wellato.fsa.exception.FileStorageException;
import com.wellato.fsa.model.ChunkTransactionDetails;
import com.wellato.fsa.model.FileStorageEntity;
import com.wellato.fsa.util.FSAMapper;
import com.wellato.fsa.util.FSAUtils;
import com.wellato.fsa.util.Status;
import com.wellato.rdbms.controller.TableController;
import com.wellato.rdbms.metadata.model.AnnotatedTable;
import com.wellato.rdbms.metadata.model.ColumnMetadata;

import java.sql.SQLException;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class AbstractFSABinaryController {

    private static final String DOWNLOAD_ERR_MSG = "File not found.";

    private static final String UPLOAD_ERR_MSG = "Please invoke create binary before uploading binary.";

    /**
     * Handle download binary requests.
     */
    public BinaryData downloadBinary(Map<String, Object> inputParams, AnnotatedTable tableMetadata,
            ColumnMetadata binaryColumnMeta, AbstractFSAConnectionManager connectionManager,
            Context context,
            Criteria criteria) throws DataAdapterException, SQLException {
        TableController controller = new TableController();
        try {
            FileStorageEntity criteriaEntity = new FileStorageEntity();
            // The criteria entity carries COMPLETED status into the authorization lookup, whereas
            // the upload path leaves status unset.
            criteriaEntity.setStatus(Status.COMPLETED.getCode());

            FileStorageEntity metadataEntity =
                    getMetadata(inputParams, connectionManager, context, criteriaEntity,
                            DOWNLOAD_ERR_MSG, controller);

            // The transformer receives this map next, so these entries must already be in it when
            // constructBeanAndTransform runs.
            inputParams.put(FSAConstants.BACKEND_PATH, metadataEntity.getFileName());
            inputParams.put(FSAConstants.ACTUAL_FILE_NAME, metadataEntity.getFileName());

            BackendBinaryHandler backendHandler = new BackendBinaryFactory().getControllerFactory(connectionManager);
            // No binary data is passed here, while uploadFileContent passes the chunk to the same
            // transformer method.
            Object storageProperties = backendHandler.getTransformer()
                    .constructBeanAndTransform(connectionManager, metadataEntity, inputParams,
                            null);

            BinaryData binaryData = new BinaryData(backendHandler.downloadBinary(storageProperties));
            binaryData.setOriginalFileName(metadataEntity.getFileName());
            // The MIME type depends only on whether a type parameter is present, as getContentType
            // shows.
            binaryData.setMimeType(getContentType(inputParams.get(FSAConstants.TYPE)));
            return binaryData;
        } catch (Exception e) {
            // Every failure is rewrapped here with its message kept, including the "File not
            // found." error coming from getMetadata.
            throw new FileStorageException(e.getMessage(), e);
        }
    }

    /**
     * Uploads one chunk of the binary and records it as a chunk entry.
     */
    public void uploadBinary(Map<String, Object> inputParams, AnnotatedTable tableMetadata,
            BinaryData binaryData, ColumnMetadata binaryColumnMeta,
            AbstractFSAConnectionManager connectionManager, Context context, Criteria criteria)
            throws DataAdapterException, SQLException {
        // The entity name starts as null and is set from the chunk entity metadata before the row
        // is created.
        DataEntity chunkEntity = new DataEntity(null);
        TableController controller = new TableController();
        // This criteria entity has no status set, unlike the one in download, so finished uploads
        // are turned away by the COMPLETED check after the lookup instead.
        FileStorageEntity criteriaEntity = new FileStorageEntity();
        try {
            // This check runs before any lookup, so a missing chunk_sequence fails without
            // touching the database or the backend.
            checkIfChunkSequenceIsNull(inputParams);

            FileStorageEntity metadataEntity =
                    getMetadata(inputParams, connectionManager, context, criteriaEntity,
                            UPLOAD_ERR_MSG, controller);

            // A record that is already COMPLETED refuses more chunks, while every other status
            // lets the chunk through.
            if (Status.COMPLETED.getCode() == metadataEntity.getStatus()) {
                throw new FileStorageException(
                        "Binary already uploaded. Status: " + Status.COMPLETED.name());
            }

            chunkEntity.setEntityName(connectionManager.getChunkInfoEntityMeta().getName());
            FSAMapper.prepareDataEntityForChunks(inputParams, metadataEntity, chunkEntity);
            // The backend upload runs before the chunk row is written, and the details it returns
            // are what that row stores.
            ChunkTransactionDetails transactionDetails =
                    uploadFileContent(connectionManager, binaryData, inputParams, metadataEntity);

            chunkEntity.setFieldValue(FSAConstants.TRANSACTION_DETAILS,
                    new Gson().toJson(transactionDetails, ChunkTransactionDetails.class));

            controller.create(connectionManager.getChunkInfoEntityMeta(), chunkEntity,
                    connectionManager.getRdbmsConnectionManager(), context);

            // After the chunk row is created, every input entry except file_id and chunk_sequence
            // is removed, including the ACTUAL_FILE_NAME added by uploadFileContent. The caller's
            // map keeps only those two keys.
            inputParams.entrySet()
                    .removeIf(entry -> !FSAMapper.DATAMODEL.file_id.name().equals(entry.getKey())
                            && !FSAConstants.CHUNK_SEQUENCE.equals(entry.getKey()));

        } catch (Exception e) {
            throw new FileStorageException(e.getMessage(), e);
        }
    }

    /**
     * A missing, empty or whitespace-only chunk_sequence counts as missing, and a value that is
     * not a String fails the cast with ClassCastException.
     */
    public void checkIfChunkSequenceIsNull(Map<String, Object> inputParams)
            throws FileStorageException {
        if (StringUtils.isBlank((String) inputParams.get(FSAConstants.CHUNK_SEQUENCE))) {
            throw new FileStorageException("Required Parameters are missing");
        }
    }

    /**
     * Puts the stored file name into the map, has the transformer combine the connection,
     * metadata, inputs and chunk data into upload properties, and returns the transaction details
     * the handler gives back for this chunk.
     */
    private ChunkTransactionDetails uploadFileContent(
            AbstractFSAConnectionManager connectionManager, BinaryData binaryData,
            Map<String, Object> inputParams, FileStorageEntity metadataEntity)
            throws FSAHandlerException {
        inputParams.put(FSAConstants.ACTUAL_FILE_NAME, metadataEntity.getFileName());
        BackendBinaryHandler backendHandler = new BackendBinaryFactory().getControllerFactory(connectionManager);
        Object uploadProperties = backendHandler.getTransformer().constructBeanAndTransform(
                connectionManager, metadataEntity, inputParams, binaryData);
        return backendHandler.uploadBinary(uploadProperties);
    }

    /**
     * Authorization and lookup are left to FSAUtils.authorizeRequest. Only a FileStorageException
     * is caught and replaced by errMsg, with the original kept as the cause, while other
     * DataAdapterExceptions pass through unchanged.
     */
    private FileStorageEntity getMetadata(Map<String, Object> inputParams,
            AbstractFSAConnectionManager connectionManager, Context context,
            FileStorageEntity criteriaEntity, String errMsg, TableController controller)
            throws DataAdapterException {
        FileStorageEntity metadataEntity;
        try {
            metadataEntity = FSAUtils.authorizeRequest(criteriaEntity, inputParams,
                    connectionManager, context, controller);
        } catch (FileStorageException e) {
            throw new FileStorageException(errMsg, e);
        }
        return metadataEntity;
    }

    /**
     * Any non-null type, whatever its value, gives application/octet-stream, and only null gives
     * application/json.
     */
    protected String getContentType(Object type) {

        return type == null ? "application/json" : "application/octet-stream";
    }
}
