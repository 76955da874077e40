/*
 * Handles the metadata side of stored files: create, read, commit or update, and delete. Create
 * validates the input, refuses a duplicate record, writes a READY_FOR_UPLOAD row with the
 * backend's transaction details and returns an upload template. Read fetches matching records and
 * builds a download template only when exactly one matches; when the context holds polling
 * information, the results go to that instead. Commit calls the backend only for the COMMIT
 * operation and then updates the row, and delete resolves the criteria and hands off to an
 * asynchronous delete service. Create, read and commit mask security fields before returning, and
 * every failure is rethrown as FileStorageException.
 */
package com.wellato.fsa.controller;

import com.amazonaws.HttpMethod;
import com.google.gson.Gson;
import com.wellato.adapter.annotations.entity.operations.OperationType;
import com.wellato.adapter.criteria.Criteria;
import com.wellato.adapter.exception.DataAdapterException;
import com.wellato.adapter.model.Context;
import com.wellato.adapter.model.DataEntity;
import com.wellato.adapter.model.EntityList;
import com.wellato.fsa.async.PollingInformationEntity;
import com.wellato.fsa.binaryhandler.BackendBinaryFactory;
import com.wellato.fsa.binaryhandler.BackendBinaryHandler;
import com.wellato.fsa.connection.AbstractFSAConnectionManager;
import com.wellato.fsa.constants.FSAConstants;
import com.wellato.fsa.constants.FSAOperationType;
import com.wellato.fsa.exception.FileStorageException;
import com.wellato.fsa.model.FileStorageEntity;
import com.wellato.fsa.model.MetaTransactionDetails;
import com.wellato.fsa.service.EntityControllerService;
import com.wellato.fsa.util.FSAMapper;
import com.wellato.fsa.util.FSAUtils;
import com.wellato.fsa.util.Status;
import com.wellato.mobilefabric.temenos.Logger;
import com.wellato.rdbms.controller.TableController;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AbstractFSAEntityController {

    private static final Logger LOGGER = Logger.getLogger(AbstractFSAEntityController.class);

    /**
     * commitBinary reads this context key to choose between commit and update, and an absent or
     * unknown value means UPDATE, following FSAOperationType.getTypeFor.
     */
    private static final String ADAPTER_OPERATION_TYPE = "ADAPTER_OPERATION_TYPE";

    public void createBinary(FileStorageEntity entity,
            AbstractFSAConnectionManager connectionManager, Context context)
            throws FileStorageException {
        try {
            // Validation comes first, so bad input fails before defaults are filled in or the
            // database is queried.
            FSAEntityControllerUtil.validateRequestInput(entity);

            TableController controller = new TableController();
            DataEntity metadataEntity = new DataEntity(null);

            // Defaults are filled in before the duplicate check, so the criteria built from the
            // entity see the populated values.
            FSAUtils.populateDefaultFieldsInFSAEntity(entity);
            checkIfMetadataAlreadyExists(connectionManager, context, entity, controller);
            FSAMapper.addToMetadataEntityIfNotNull(FSAMapper.METADATAFIELDS.createdby.name(),
                    entity.getCreatedBy(), metadataEntity);
            FSAMapper.addToMetadataEntityIfNotNull(FSAMapper.METADATAFIELDS.modifiedby.name(),
                    entity.getUpdatedBy(), metadataEntity);

            FSAMapper.convertFSAEntityToDataEntityForCreateAndUpdate(entity, metadataEntity,
                    connectionManager);
            // The transformer builds its properties from this map, which holds the file name under
            // both path keys plus the tenant information from the context.
            Map<String, Object> params = new HashMap<>();
            params.put(FSAConstants.BACKEND_PATH, entity.getFileName());
            params.put(FSAConstants.ACTUAL_FILE_NAME, entity.getFileName());
            FSAEntityControllerUtil.addTenantInfoToParams(context, params);
            // A new record starts as READY_FOR_UPLOAD. uploadBinary later refuses only COMPLETED
            // records, and download looks up only COMPLETED ones.
            metadataEntity.setFieldValue(FSAMapper.METADATAFIELDS.status.name(),
                    Status.READY_FOR_UPLOAD.getCode());

            BackendBinaryHandler backendHandler = new BackendBinaryFactory().getControllerFactory(connectionManager);
            Object storageProperties =
                    backendHandler.getTransformer().constructBeanAndTransform(connectionManager,
                            entity, params, null);

            // The backend creates its side of the file before the metadata row is inserted, and
            // the details it returns are stored as JSON in that row.
            MetaTransactionDetails transactionDetails =
                    backendHandler.createMetadata(storageProperties, context);

            FSAMapper.addToMetadataEntityIfNotNull(FSAMapper.METADATAFIELDS.transaction_details.name(),
                    new Gson().toJson(transactionDetails), metadataEntity);
            controller.create(connectionManager.getAttachmentEntityMeta(), metadataEntity,
                    connectionManager.getRdbmsConnectionManager(), context);

            // This runs before constructRelativeURL, which reads the entity's file id for the
            // upload URL.
            FSAMapper.convertUserRequiredInformationToFSAEntity(metadataEntity, entity);

            String relativeUrl = FSAUtils.constructRelativeURL(entity.getFileId(),
                    OperationType.CREATE.getBinaryOperationName());
            // Template properties are built a second time, from the same entity and params as the
            // storage properties.
            Object templateProperties =
                    backendHandler.getTransformer().constructBeanAndTransform(connectionManager,
                            entity, params, null);
            // The upload template uses HTTP PUT against the relative URL of the create binary
            // operation.
            entity.setUploadTemplate(backendHandler.constructTemplate(connectionManager, relativeUrl,
                    templateProperties, HttpMethod.PUT));

            // Masking runs last, after the stored row and the template have already used the
            // entity's values.
            FSAUtils.maskSecurityFields(entity);

        } catch (Exception e) {
            throw new FileStorageException(e.getMessage(), e);
        }

    }

    public Iterable<FileStorageEntity> readBinary(AbstractFSAConnectionManager connectionManager,
            Context context, Criteria criteria) throws FileStorageException {

        TableController controller = new TableController();
        // Polling information is taken from the context before the context is reset on the next
        // lines.
        PollingInformationEntity pollingInfoEntity =
                FSAEntityControllerUtil.getPollingInformationEntity(context);

        List<FileStorageEntity> entityList = new ArrayList<>();
        FSAEntityControllerUtil.resetContext(context);

        try {
            // The criteria may be replaced based on the polling entity, and the returned criteria
            // are the ones used for the read.
            criteria = FSAEntityControllerUtil.resolveAndProcessCriteriaBasedOnPollingInfo(
                    connectionManager, criteria, pollingInfoEntity);

            entityList = FSAUtils.readFileStorageEntity(connectionManager, context, criteria,
                    controller, true);
            BackendBinaryHandler backendHandler = new BackendBinaryFactory().getControllerFactory(connectionManager);

            Map<String, Object> params = new HashMap<>();
            FSAEntityControllerUtil.addTenantInfoToParams(context, params);
            // A download template is built only when exactly one record matches, so with zero or
            // several matches the entities come back without one.
            if (entityList.size() == 1) {
                FileStorageEntity fileEntity = entityList.get(0);
                params.put(FSAConstants.BACKEND_PATH, fileEntity.getFileName());
                params.put(FSAConstants.ACTUAL_FILE_NAME, fileEntity.getFileName());

                String relativeUrl =
                        FSAUtils.constructRelativeURL(fileEntity.getFileId(),
                                OperationType.READ.getBinaryOperationName());
                Object templateProperties =
                        backendHandler.getTransformer().constructBeanAndTransform(connectionManager,
                                fileEntity, params, null);
                fileEntity.setDownloadTemplate(backendHandler.constructTemplate(connectionManager,
                        relativeUrl, templateProperties, HttpMethod.GET));

            }

            FSAUtils.maskSecurityFields(entityList);

            // When polling information is present, the results go to processPollInformationForRead
            // and the caller gets an empty list instead.
            if (pollingInfoEntity != null) {
                FSAUtils.processPollInformationForRead(context, entityList, pollingInfoEntity);
                entityList = Collections.emptyList();
            }
        } catch (Exception e) {
            throw new FileStorageException(e.getMessage(), e);
        }

        return entityList;
    }

    /**
     * This method commits or updates the metadata record of the binary.
     * 
     * @param entity the {@link FileStorageEntity} which needs to be updated/committed.
     * @param connectionManager the {@link AbstractFSAConnectionManager}.
     * @param context the {@link Context}.
     * @throws FileStorageException if any step fails
     */
    public void commitBinary(FileStorageEntity entity,
            AbstractFSAConnectionManager connectionManager, Context context)
            throws FileStorageException {
        TableController controller = new TableController();
        DataEntity metadataEntity = new DataEntity(null);

        try {
            // Defaults are filled in before authorization, so the lookup sees the populated
            // entity.
            FSAUtils.populateDefaultFieldsInFSAEntity(entity);
            // backendEntity is the stored record found during authorization, and its file name,
            // not the request's, feeds the backend properties below.
            FileStorageEntity backendEntity =
                    FSAUtils.authorizeRequest(entity, connectionManager, context, controller);
            String operationtype = (String) context.get(ADAPTER_OPERATION_TYPE);
            // For example, a context value of "Commit" matches COMMIT regardless of case, while
            // "finish" or null falls back to UPDATE.
            FSAOperationType operation = FSAOperationType.getTypeFor(operationtype);
            FSAMapper.prepareDataEntityBasedOnOperation(entity, metadataEntity, operation,
                    connectionManager);

            FSAMapper.addToMetadataEntityIfNotNull(FSAMapper.METADATAFIELDS.modifiedby.name(),
                    entity.getUpdatedBy(), metadataEntity);
            Map<String, Object> params = new HashMap<>();
            params.put(FSAConstants.BACKEND_PATH, backendEntity.getFileName());
            params.put(FSAConstants.ACTUAL_FILE_NAME, backendEntity.getFileName());
            FSAEntityControllerUtil.addTenantInfoToParams(context, params);
            // Only COMMIT reaches the backend, and UPDATE changes the metadata row alone.
            if (operation == FSAOperationType.COMMIT) {
                BackendBinaryHandler backendHandler = new BackendBinaryFactory().getControllerFactory(connectionManager);
                Object storageProperties =
                        backendHandler.getTransformer().constructBeanAndTransform(connectionManager,
                                backendEntity, params, null);
                backendHandler.commitBinary(storageProperties);
            }

            // The row is updated only after the backend commit succeeds, so a failed commit throws
            // before the row changes.
            controller.update(connectionManager.getAttachmentEntityMeta(), metadataEntity,
                    connectionManager.getRdbmsConnectionManager(), context);

            FSAMapper.convertUserRequiredInformationToFSAEntity(metadataEntity, entity);
            FSAUtils.maskSecurityFields(entity);
        } catch (Exception e) {
            throw new FileStorageException(e.getMessage(), e);
        }
    }

    /**
     * This is to delete the metadata record and file from the backend.
     * 
     * @param entity the {@link FileStorageEntity}.
     * @param connectionManager the {@link AbstractFSAConnectionManager}.
     * @param context the {@link Context}.
     * @throws DataAdapterException if any exception occurs.
     * @throws FileStorageException if datastore returns any error
     */
    public void deleteBinary(FileStorageEntity entity,
            AbstractFSAConnectionManager connectionManager, Context context)
            throws DataAdapterException, SQLException {
        // Validation sits outside the try block, so its exceptions propagate as thrown, without
        // the log and rewrap below.
        FSAEntityControllerUtil.validateRequestInput(entity);
        TableController controller = new TableController();
        try {
            // The context is reset before it is passed to processAndSetCriteriaForDelete and then
            // to the asynchronous delete service.
            FSAEntityControllerUtil.resetContext(context);
            // The entity is replaced by the processed result, and that result is what the error
            // log reports.
            entity = FSAUtils.processAndSetCriteriaForDelete(entity, context, connectionManager,
                    controller);
            EntityControllerService.deleteEntityAsyncService(context, connectionManager,
                    controller);
        } catch (Exception e) {
            // Logs the file name and relative path before rethrowing. If
            // processAndSetCriteriaForDelete itself failed, these values come from the request
            // entity.
            LOGGER.E().errorLog(Logger.T, "Exception occured while deleting file, name: {}, path: {}",
                    entity.getFileName(), entity.getRelativePath(), e);
            throw new FileStorageException(e.getMessage(), e);
        }
    }

    /**
     * Builds criteria from the entity, adjusts the relative path and reads matching records. If
     * any exist it throws, so create stops before contacting the backend.
     */
    private void checkIfMetadataAlreadyExists(AbstractFSAConnectionManager connectionManager,
            Context context, FileStorageEntity entity, TableController controller)
            throws DataAdapterException {
        Criteria criteria = FSAMapper.populateCriteriaFromEntity(entity);
        FSAUtils.updateRelativePath(criteria);
        EntityList entityList =
                FSAUtils.readEntities(connectionManager, context, criteria, controller);
        if (!entityList.getEntities().isEmpty()) {
            throw new FileStorageException("Duplicate entry, metadata already exists with given payload.");
        }
    }

    

}
