/*
 * Deletes file entities in two phases. FSAUtils first marks the matching entities for delete,
 * taking a list for ids that could not be marked. A worker from AsyncService then deletes the
 * files one after another. The caller waits up to 20 seconds: if the worker finishes, its Context
 * is returned; otherwise the input context is returned with polling information and a summary of
 * marked records. deleteFilesInBackend removes a single file through the handler that
 * BackendBinaryFactory picks for the connection manager.
 */
package com.wellato.fsa.service;

import com.wellato.adapter.commons.async.AsyncService;
import com.wellato.adapter.commons.objects.PollingInfo;
import com.wellato.adapter.commons.objects.ResponseInfo;
import com.wellato.adapter.criteria.Criteria;
import com.wellato.adapter.exception.DataAdapterException;
import com.wellato.adapter.model.Context;
import com.wellato.fsa.binaryhandler.BackendBinaryFactory;
import com.wellato.fsa.binaryhandler.BackendBinaryHandler;
import com.wellato.fsa.connection.AbstractFSAConnectionManager;
import com.wellato.fsa.controller.FSAEntityControllerUtil;
import com.wellato.fsa.exception.FSAHandlerException;
import com.wellato.fsa.model.FileStorageEntity;
import com.wellato.fsa.util.FSAUtils;
import com.wellato.mobilefabric.temenos.Logger;
import com.wellato.rdbms.controller.TableController;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class EntityControllerService {

    private EntityControllerService() {
    }

    private static final Logger LOGGER = Logger.getLogger(EntityControllerService.class);

    /**
     * Seconds deleteEntityAsyncService blocks on the worker's result before falling back to a
     * polling response.
     */
    private static final int TIMEOUT_DURATION_IN_SECS = 20;

    public static Context deleteEntityAsyncService(Context context,
            AbstractFSAConnectionManager connectionManager, TableController tableController)
            throws Exception {

        /*
         * Update the status of the files to mark for delete
         */
        List<String> markedForDeleteFailedList = new ArrayList<>();
        // markedForDeleteFailedList is handed to the marking step and is read again only on the
        // timeout path, where its size is subtracted from the entity count.
        List<FileStorageEntity> fsaEntityList = FSAUtils.updateAndGetFSAEntityForDelete(
                connectionManager, context, markedForDeleteFailedList, tableController);

        /*
         * Asynchronously trigger the delete of the files
         */
        Future<Context> futureResult = AsyncService.getInstance().getWorker()
                .executeCallableForFutureTask(getCallableForDelete(context, connectionManager,
                        fsaEntityList, tableController));

        Context resultContext = null;
        try {
            // An ExecutionException or interruption is not caught here, so it leaves the method
            // through its throws clause.
            resultContext = futureResult.get(TIMEOUT_DURATION_IN_SECS, TimeUnit.SECONDS);
            LOGGER.D().debugLog(Logger.T,
                    "Delete operation completed, sending response synchronously");
        } catch (TimeoutException e) {
            // The future is not cancelled, so the deletes keep running in the background while the
            // caller receives polling details.
            LOGGER.D().debugLog(Logger.T,
                    "Timeout occured while waiting for delete operation. Constructing poll information");
            /*
             * Return default responses with polling information
             */
            resultContext = constructResultWhenTimeout(fsaEntityList.size(), context,
                    markedForDeleteFailedList);
        }
        return resultContext;
    }

    public static Context constructResultWhenTimeout(int entitiesTotalSize, Context context,
            List<String> markedForDeleteFailedList) throws IOException {
        // The cast expects a Criteria under "CriteriaObject"; any other type there throws
        // ClassCastException.
        Criteria criteria = (Criteria) context.get("CriteriaObject");
        PollingInfo poll = new PollingInfo();
        poll.add("POLL_INFO",
                FSAUtils.populatePollingInformationForDelete(criteria, entitiesTotalSize));

        context.put("POLL_INFO", poll);

        ResponseInfo responseInfo = new ResponseInfo();
        // The error message and the id list are added only when at least one entity failed to be
        // marked.
        if (!markedForDeleteFailedList.isEmpty()) {
            LOGGER.E().errorLog(Logger.T,
                    "Error occured while marking files for delete. Sending error file id's in response");
            responseInfo.add("errMsg",
                    "Error occured while marking files for delete. Refer 'error_details' for file Id's");
            responseInfo.add("error_details", markedForDeleteFailedList.toString());
        }

        // Example: with 10 entities and 2 failed marks, totalRecords and markedForDeleteRecords
        // are both "8", and deletedRecords is "0" because no completed deletes are counted on this
        // path.
        responseInfo.add("totalRecords", String.valueOf(entitiesTotalSize - markedForDeleteFailedList.size()));
        responseInfo.add("markedForDeleteRecords", String.valueOf(entitiesTotalSize - markedForDeleteFailedList.size()));
        responseInfo.add("deletedRecords", String.valueOf(0));
        context.put("RESPONSE_INFO", responseInfo);
        return context;
    }

    public static void deleteFilesInBackend(AbstractFSAConnectionManager connectionManager,
            FileStorageEntity fileMetaEntity, Context context) throws FSAHandlerException {
        /*
         * Construct handler and transformer
         */
        BackendBinaryHandler backendBinaryHandler =
                new BackendBinaryFactory().getControllerFactory(connectionManager);

        Map<String, Object> inputParams = new HashMap<>();
        // A non-null file name becomes the last segment of the path built by
        // BeanTransformerUtil.getFileRelativePath and stops that method from appending a trailing
        // slash.
        inputParams.put("BACKEND_PATH", fileMetaEntity.getFileName());
        /*
         * Add tenant info.
         */
        FSAEntityControllerUtil.addTenantInfoToParams(context, inputParams);
        /*
         * Delete from backend
         */
        backendBinaryHandler.deleteBinary(backendBinaryHandler.getTransformer()
                .constructBeanAndTransform(connectionManager, fileMetaEntity, inputParams, null));
    }


    private static Callable<Context> getCallableForDelete(Context context,
            AbstractFSAConnectionManager connectionManager, List<FileStorageEntity> fsaEntityList,
            TableController tableController) {
        // The callable captures the same context and entity list, so the worker deletes exactly
        // the entities returned by the marking step.
        return new Callable<Context>() {
            @Override
            public Context call() throws DataAdapterException, SQLException {
                return FSAUtils.executeDeleteFilesSequentiallyInAsync(context, connectionManager,
                        fsaEntityList, tableController);
            }
        };
    }
}
