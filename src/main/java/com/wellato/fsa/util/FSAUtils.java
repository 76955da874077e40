package com.wellato.fsa.util;

import com.wellato.adapter.commons.objects.ResponseInfo;
import com.wellato.adapter.criteria.ColumnOrder;
import com.wellato.adapter.criteria.CompositeFilter;
import com.wellato.adapter.criteria.CompositeFilter.OPERATOR;
import com.wellato.adapter.criteria.Criteria;
import com.wellato.adapter.criteria.Filter;
import com.wellato.adapter.criteria.Filter.FilterType;
import com.wellato.adapter.criteria.IFilter;
import com.wellato.adapter.exception.DataAdapterException;
import com.wellato.adapter.model.Context;
import com.wellato.adapter.model.DataEntity;
import com.wellato.adapter.model.EntityList;
import com.wellato.fsa.async.PollingInformationEntity;
import com.wellato.fsa.async.ServerPollingState;
import com.wellato.fsa.connection.AbstractFSAConnectionManager;
import com.wellato.fsa.exception.FileStorageException;
import com.wellato.fsa.model.FileStorageEntity;
import com.wellato.fsa.service.EntityControllerService;
import com.wellato.mobilefabric.temenos.Logger;
import com.wellato.rdbms.controller.TableController;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.VFS;

/**
 * This class contains few utility methods
 *
 *
 */
public final class FSAUtils {

    private static final Logger LOGGER = Logger.getLogger(FSAUtils.class);

    public static final String SEPARATOR = "/";

    /**
     * Used with find(), so the value fails if it contains any of '/', '*', '\', '?', '<', '>' or
     * '|' anywhere.
     */
    public static final Pattern PATH_PATTERN = Pattern.compile(".*\\"+FSAUtils.SEPARATOR+
        "|\\*|\\\\|\\?|<|>|\\|.*");

    private FSAUtils() {
    }

    public static String getStaticTemplate() throws IOException {

        try (InputStream staticTemplateStream = FSAUtils.class.getResourceAsStream(
            "/Template.txt")) {
            return IOUtils.toString(staticTemplateStream, StandardCharsets.UTF_8);
        }

    }

    /**
     * Returns default security key
     *
     * @return
     */
    public static String getDefaultSecurityKey() {
        return "KONYDEFAULTSECURITYKEY";
    }

    public static String getDefaultFileNamespace() {
        return "KONYDEFAULTNAMESPACE";
    }

    /**
     * This method removes extension from the input String
     *
     * @param name
     *
     * @return
     */
    public static String excludeExtension(String name) {
        // Only the last extension is removed: "a.tar.gz" gives "a.tar". A name whose first dot is
        // at index 0, such as ".profile" or ".a.b", comes back unchanged.
        return (name != null) && (name.indexOf(".") > 0) ? name.substring(0, name
                .lastIndexOf(".")) : name;
    }

    /**
     * This method converts a String into CRC32 hash
     *
     * @param input
     *
     * @return
     */

    public static String getCRC32Hash(String input) {
        CRC32 crc32 = new CRC32();
        // getBytes() uses the platform default charset, so non-ASCII input can hash differently
        // between JVMs. A null input throws NullPointerException.
        crc32.update(input.getBytes());
        // The value is unsigned, so the result is a decimal string from "0" to "4294967295".
        return String.valueOf(crc32.getValue());
    }

    /**
     * This method constructs a path which is delimited by '/'
     *
     * @param pathParameters
     * @return
     */
    public static String constructPath(String... pathParameters) {

        StringBuilder filePath = new StringBuilder();
        // Null and blank parts are skipped, and each kept part ends with exactly one added
        // separator. ("a", "b/", "", "c") gives "a/b/c/". All blank parts give "".
        for (String path : pathParameters) {
            if (!StringUtils.isBlank(path)) {
                filePath.append(path);
                if (!path.endsWith(FSAUtils.SEPARATOR)) {
                    filePath.append(FSAUtils.SEPARATOR);
                }
            }
        }

        return filePath.toString();
    }

    /**
     * This method is used to populate default parameters like default secret key, default file namespace when they are
     * not given by the caller
     *
     * @param fileStorageEntity
     */
    public static void populateDefaultFieldsInFSAEntity(FileStorageEntity fileStorageEntity) {

        String securityKey = StringUtils.defaultIfBlank(fileStorageEntity.getSecurityKey(),
            FSAUtils.getDefaultSecurityKey());

        fileStorageEntity.setFileNamespace(StringUtils.defaultIfBlank(fileStorageEntity.getFileNamespace(),
            FSAUtils.getDefaultFileNamespace()));
        // The entity keeps only the CRC32 of the key. Calling this twice on one entity hashes the
        // hash, so it must be called once per entity.
        fileStorageEntity.setSecurityKey(FSAUtils.getCRC32Hash(securityKey));

    }

    /**
     *
     * This method creates a map of filters from the passed input object of type 'Criteria'. It reads all the Filters from
     * passed criteria and adds them in filter map in keyvalue format. It also adds service_namespace filter to the map to
     * make sure that only the data which was inserted by respective service will be fetched/uploaded/deleted. After this
     * map of filters is returned to the caller
     *
     * @param criteria
     * @param connectionManager
     * @return map of <key,value> pairs for the Filters present in the passed criteria object
     * @throws DataAdapterException
     */
    public static Map<String, IFilter> createFilterMapFromCriteria(Criteria criteria,
            AbstractFSAConnectionManager connectionManager) throws DataAdapterException {

        // Prepare default filter map with security_key and file_namespace
        Map<String, IFilter> requiredFilterMap = prepareDefaultFiltersMap();

        FilterParser fp = new FilterParser();
        fp.visit(criteria);

        // Copy filters from criteria to the map
        Map<String, IFilter> filterMap = fp.getFilterMap();
        // Criteria filters are copied over the defaults, so a caller's security_key or
        // file_namespace replaces the default. The default values here are still plain text and
        // not yet hashed.
        requiredFilterMap.putAll(filterMap);

        // Add service namespace filters
        requiredFilterMap.put(FSAMapper.METADATAFIELDS.service_namespace.toString(), new Filter(
            FSAMapper.METADATAFIELDS.service_namespace.toString(), connectionManager
                .getServiceNamespace(), FilterType.EQ));

        return requiredFilterMap;
    }

    /**
     * This method reconstructs the criteria object from the filter map
     *
     * @param filterMap
     * @return
     */
    public static Criteria createCriteriaFromFilterMap(Map<String, IFilter> filterMap) {

        Criteria newCriteria = new Criteria();
        List<IFilter> finalFilterList = new ArrayList<>();
        finalFilterList.addAll(filterMap.values());
        // All collected filters are ANDed. Their order follows the HashMap iteration order and is
        // unspecified.
        CompositeFilter compositeFilter = new CompositeFilter(CompositeFilter.OPERATOR.AND,
            finalFilterList);
        newCriteria.addFilter(compositeFilter);
        return newCriteria;
    }

    private static Map<String, IFilter> prepareDefaultFiltersMap() {

        Map<String, IFilter> requiredFilterMap = new HashMap<>();
        requiredFilterMap.put("security_key", new Filter(
            "security_key", getDefaultSecurityKey(), FilterType.EQ));
        requiredFilterMap.put("file_namespace", new Filter(
            "file_namespace", getDefaultFileNamespace(), FilterType.EQ));

        return requiredFilterMap;
    }

    /**
     * This method issues query on the kony backened and checks whether user is authorized to perform action
     *
     * @param fileStorageEntity
     * @param connectionManager
     * @param context
     * @param controller
     * @return
     * @throws DataAdapterException
     */
    public static FileStorageEntity authorizeRequest(FileStorageEntity fileStorageEntity,
            AbstractFSAConnectionManager connectionManager, Context context, TableController controller)
            throws DataAdapterException {

        Criteria criteria = FSAMapper.populateCriteriaFromEntity(fileStorageEntity);
        // Expanding attachment_chunk_info makes the returned entity carry its chunk details.
        criteria.getExpandTree().addChild("attachment_chunk_info");

        // get(0) cannot go out of bounds, because the read throws on an empty result. When several
        // rows match, only the first is checked.
        FileStorageEntity receivedFSAEntity = readFileStorageEntityWithException(connectionManager,
            context, criteria, controller).get(0);

        if (!compareSecurityParams(fileStorageEntity, receivedFSAEntity)) {
            throw new FileStorageException("Exception occured while fetching/validating security parameters");
        }

        return receivedFSAEntity;
    }

    /**
     * This method compares security_key and file_namespace present in requestEntity and backend.
     *
     * @param requestEntity
     * @param receivedFSAEntity
     * @return true if file_namespace and secret key of requestEntity and backendEntity are same.
     */
    private static boolean compareSecurityParams(FileStorageEntity requestEntity,
            FileStorageEntity receivedFSAEntity) {

        // The request key must already be hashed, as the stored key is the CRC32 value. A null
        // namespace on the stored record throws NullPointerException.
        return receivedFSAEntity.getFileNamespace().equals(requestEntity.getFileNamespace()) && receivedFSAEntity
                .getSecurityKey().equals(requestEntity.getSecurityKey());
    }

    public static FileStorageEntity processAndSetCriteriaForDelete(FileStorageEntity fileStorageEntity,
            Context context, AbstractFSAConnectionManager connectionManager, TableController controller)
            throws DataAdapterException {

        Criteria criteria = (Criteria) context.get("CriteriaObject");
        Map<String, IFilter> filtersMap = createFilterMapFromCriteria(criteria, connectionManager);
        // This must run once on the raw map. A second run would hash the already hashed security
        // key again, and it would then never match stored records.
        updateSecurityKeyAndFileNamespace(filtersMap);
        Criteria newCriteria = createCriteriaFromFilterMap(filtersMap);

        // With a file_id, the single record is loaded and replaces the passed entity, and a
        // missing record throws. Otherwise the entity is filled from the filters.
        if (filtersMap.containsKey(FSAMapper.DATAMODEL.file_id.toString())) {

            fileStorageEntity = readFileStorageEntityWithException(connectionManager, context, newCriteria,
                controller).get(0);
        }
        else {

            updateRelativePath(newCriteria);
            newCriteria.addFilter(new Filter(FSAMapper.METADATAFIELDS.service_namespace.toString(),
                connectionManager.getServiceNamespace(), FilterType.EQ));
            FSAMapper.populateEntityFromCriteria(fileStorageEntity, filtersMap);
        }
        // Later steps read the rebuilt criteria from the context under this key.
        context.put("CriteriaObject", newCriteria);
        return fileStorageEntity;
    }

    /**
     * This method populates the fsa entity which is used for writing criteria
     *
     * @param entityForCriteria
     * @param inputParams
     * @param connectionManager
     * @param context
     * @return fileStorageEntity
     * @throws DataAdapterException
     */
    public static FileStorageEntity authorizeRequest(FileStorageEntity entityForCriteria,
            Map<String, Object> inputParams,
            AbstractFSAConnectionManager connectionManager,
            Context context,
            TableController controller) throws DataAdapterException {

        FSAMapper.transformInputParmsToFSAEntity(inputParams, entityForCriteria);
        // Defaults and hashing must be applied before the comparison in the other overload.
        populateDefaultFieldsInFSAEntity(entityForCriteria);
        return authorizeRequest(entityForCriteria, connectionManager, context, controller);

    }

    /**
     * This method creates a url based on the file id
     *
     * @param fileId
     * @param operationName
     * @return
     */
    public static String constructRelativeURL(String fileId, String operationName) {

        // The result has the form operationName + "?" + the file_id key + "=" + fileId. fileId is
        // appended without URL encoding.
        return new StringBuilder(operationName).append("?").append(FSAMapper.DATAMODEL.file_id).append("=").
                append(fileId).toString();

    }

    /**
     * This method removes security_key and file_namespace from entity
     *
     * @param fileStorageEntity
     */
    public static void maskSecurityFields(FileStorageEntity fileStorageEntity) {
        fileStorageEntity.setSecurityKey(null);
        fileStorageEntity.setFileNamespace(null);
    }

    /**
     * This method removes security_key and file_namespace from all the elements present in entity list
     *
     * @param fsaEntityList
     */
    public static void maskSecurityFields(List<FileStorageEntity> fsaEntityList) {
        fsaEntityList.stream().forEach(c -> maskSecurityFields(c));
    }

    /**
     * This method reads data from the backend system and populates the fsa entity
     *
     * @param connectionManager
     * @param context
     * @param criteria
     * @param controller
     * @return
     * @throws DataAdapterException
     */
    public static List<FileStorageEntity> readFileStorageEntityWithException(AbstractFSAConnectionManager connectionManager,
            Context context,
            Criteria criteria,
            TableController controller) throws DataAdapterException {

        List<FileStorageEntity> fsaEntityList = readFileStorageEntity(connectionManager, context,
            criteria, controller);

        if (fsaEntityList.isEmpty()) {
            throw new FileStorageException("Record doesn't exist with given metadata or corresponding binary metadata is not commited yet.");
        }

        return fsaEntityList;
    }

    /**
     * This method performs queries the RDBMS service and converts the data received to FileStorageEntity
     *
     * @param connectionManager
     * @param context
     * @param criteria
     * @param controller
     * @return
     * @throws DataAdapterException
     */
    public static List<FileStorageEntity> readFileStorageEntity(AbstractFSAConnectionManager connectionManager,
            Context context,
            Criteria criteria,
            TableController controller)
            throws DataAdapterException {

        return readFileStorageEntity(connectionManager, context, criteria, controller, true);

    }

    /**
     * This method performs queries the RDBMS service and converts the data received to FileStorageEntity
     *
     * @param connectionManager
     * @param context
     * @param criteria
     * @param controller
     * @return
     * @throws DataAdapterException
     */
    public static List<FileStorageEntity> readFileStorageEntity(AbstractFSAConnectionManager connectionManager,
            Context context,
            Criteria criteria,
            TableController controller,
            Boolean includeSecureInformation)
            throws DataAdapterException {

        List<FileStorageEntity> fsaEntityList = new ArrayList<>();

        EntityList metadataList = readEntities(connectionManager, context, criteria, controller);

        FSAMapper.convertDataEntityListToFSAEntityList(metadataList, fsaEntityList, includeSecureInformation);

        return fsaEntityList;
    }

    public static EntityList readEntities(AbstractFSAConnectionManager connectionManager, Context context,
            Criteria criteria,
            TableController controller) throws DataAdapterException {

        // This mutates the caller's criteria. Every read with the same object appends one more
        // service_namespace filter.
        criteria.addFilter(new Filter(FSAMapper.METADATAFIELDS.service_namespace.toString(),
            connectionManager.getServiceNamespace(), FilterType.EQ));

        return controller.readTable(connectionManager.getAttachmentEntityMeta(), criteria,
            context, connectionManager.getRdbmsConnectionManager());

    }

    /**
     * Updates the filter map to make sure that the status parameter is update with 'Completed'.
     *
     * @param filters
     */
    public static void updateCommitStatusFilter(Map<String, IFilter> filters) {

        String completedStatusCode = String.valueOf(Status.COMPLETED.getCode());
        IFilter completedCommitFilter = new Filter(FSAMapper.METADATAFIELDS.status.name(), completedStatusCode,
            FilterType.EQ);
        // A status filter already present from the caller is kept. Completed is used only when
        // none was given.
        filters.computeIfAbsent(FSAMapper.METADATAFIELDS.status.name(), commitStatus -> {
                    return completedCommitFilter;
                });

    }

    /**
     * This method updates filter values of security_key and file_namespace
     *
     * @param filterMap
     */

    public static void updateSecurityKeyAndFileNamespace(Map<String, IFilter> filterMap) {

        Filter securityKeyFilter = (Filter) filterMap.get("security_key");
        Filter fileNamespace = (Filter) filterMap.get("file_namespace");

        // A blank key falls back to the default before hashing, so a blank key and the default key
        // both match the same stored hash. The key, type and operator of the original filter are
        // kept.
        if (securityKeyFilter != null) {
            LOGGER.D().debugLog(Logger.T, "Encrypting security key.");
            String securityKey = StringUtils.defaultIfBlank(securityKeyFilter.getFilterValue(),
                getDefaultSecurityKey());
            String encryptedSecurityKey = FSAUtils.getCRC32Hash(securityKey);
            Filter encryptedSecurityFilter = new Filter(securityKeyFilter.getFilterKey(),
                encryptedSecurityKey, securityKeyFilter.getFilterType(), securityKeyFilter
                        .getFilterOperator());
            filterMap.put("security_key", encryptedSecurityFilter);
        }

        // Only an empty namespace (null or "") is replaced. A whitespace-only value is kept as
        // given, unlike the blank check used for the key.
        if (fileNamespace != null && StringUtils.isEmpty(fileNamespace.getFilterValue())) {
            LOGGER.D().debugLog(Logger.T, "Updating empty filename namespace to default namespace.");
            Filter updatedFileNamespaceFilter = new Filter(fileNamespace.getFilterKey(),
                getDefaultFileNamespace(), fileNamespace.getFilterType(), fileNamespace
                        .getFilterOperator());
            filterMap.put("file_namespace", updatedFileNamespaceFilter);
        }
    }

    /**
     * When no relative_path is given in the criteria, adds a filter matching an empty or "null" relative path.
     *
     * @param criteria
     * @throws FileStorageException
     */
    public static void updateRelativePath(Criteria criteria) throws FileStorageException {

        // A request without relative_path matches records whose stored path is empty or the
        // literal string "null".
        if(StringUtils.isBlank(criteria.getFilterValueByKey(FSAMapper.METADATAFIELDS.relative_path.name()))) {

            CompositeFilter filter = new CompositeFilter(CompositeFilter.OPERATOR.OR,
                new Filter(FSAMapper.METADATAFIELDS.relative_path.name(), "", FilterType.EQ),
                new Filter(FSAMapper.METADATAFIELDS.relative_path.name(), "null", FilterType.EQ));
            criteria.addFilter(filter);
        }
    }
    /**
     * This method validates the passed string againsts a pattern. If the pattern matches the validation fails and a
     * FileStorageException is thrown.
     *
     * @param input
     * @param validationPattern
     * @param exceptionMessage
     * @throws FileStorageException
     */
    public static void validateEntityWithPattern(String input, Pattern validationPattern, String exceptionMessage)
            throws FileStorageException {

        boolean tripException = false;
        if (input != null) {
            // find() trips on a match anywhere in the input, not only a whole-string match. A null
            // input always passes.
            tripException = validationPattern.matcher(input).find();
        }
        if (tripException) {
            throw new FileStorageException(exceptionMessage);
        }
    }

    /**
     * This method sequentially deletes the files.
     *
     * @param context
     * @param connectionManager
     * @param fileEntityList
     * @param controller
     * @return
     * @throws DataAdapterException
     * @throws SQLException
     */
    public static Context executeDeleteFilesSequentiallyInAsync(Context context,
            AbstractFSAConnectionManager connectionManager,
            List<FileStorageEntity> fileEntityList,
            TableController controller) throws DataAdapterException, SQLException {

        int deletedRecordsSum = 0;
        for (FileStorageEntity fileEntity : fileEntityList) {
            // One file's failure is caught so the rest still get deleted. The file is marked
            // DELETE_FAILED instead. An exception from that status update itself still ends the
            // loop.
            try {
                EntityControllerService.deleteFilesInBackend(connectionManager, fileEntity, context);
                deletedRecordsSum++;
            }
            catch (Exception e) {
                DataEntity metadataEntity = new DataEntity(null);
                metadataEntity.setFieldValue(FSAMapper.METADATAFIELDS.status.name(), Status.DELETE_FAILED.getCode());
                metadataEntity.setFieldValue(FSAMapper.METADATAFIELDS.file_id.name(), fileEntity.getFileId());
                controller.update(connectionManager.getAttachmentEntityMeta(), metadataEntity, connectionManager
                        .getRdbmsConnectionManager(), context);
            }
        }
        ResponseInfo responseInfo = new ResponseInfo();
        responseInfo.add("totalRecords", String.valueOf(fileEntityList.size()));
        // Every listed entity counts as marked, so this always equals totalRecords.
        responseInfo.add("markedForDeleteRecords", String.valueOf(fileEntityList.size()));
        responseInfo.add("deletedRecords", String.valueOf(deletedRecordsSum));
        controller.deleteRecord(connectionManager.getAttachmentEntityMeta(), null,
            connectionManager.getRdbmsConnectionManager(), context);
        context.put("RESPONSE_INFO", responseInfo);

        return context;
    }

    /**
     * This method marks the entites to be deleted in the database and returns list of fsa entities to be deleted. It updates
     * the criteria object with the latest files only for polling to work
     *
     * @param connectionManager
     * @param context
     * @param errorEntityList
     * @param controller
     * @return
     * @throws DataAdapterException
     */
    public static List<FileStorageEntity> updateAndGetFSAEntityForDelete(AbstractFSAConnectionManager connectionManager,
            Context context,
            List<String> errorEntityList,
            TableController controller) throws DataAdapterException {

        Criteria criteria = (Criteria) context.get("CriteriaObject");

        List<ColumnOrder> orderList = new ArrayList<ColumnOrder>();
        // Sorting by modification time makes the first and last rows the bounds of the window set
        // below.
        orderList.add(new ColumnOrder(FSAMapper.METADATAFIELDS.ModifiedTimeStamp.name()));

        criteria.setOrderByFields(orderList);
        List<FileStorageEntity> fileStorageEntityList = readFileStorageEntity(connectionManager, context,
            criteria, controller);

        // A failed update does not stop the loop. Its file id is collected in errorEntityList
        // instead, since the lambda cannot throw the checked exception.
        fileStorageEntityList.forEach(fsaEntity -> {
            DataEntity metadataEntity = new DataEntity(null);
            metadataEntity.setFieldValue(FSAMapper.METADATAFIELDS.status.name(), Status.MARKED_FOR_DELETE.getCode());
            metadataEntity.setFieldValue(FSAMapper.METADATAFIELDS.file_id.name(), fsaEntity.getFileId());
            try {
                controller.update(connectionManager.getAttachmentEntityMeta(), metadataEntity, connectionManager
                        .getRdbmsConnectionManager(), context);
            }
            catch (DataAdapterException e) {
                LOGGER.E().errorLog(Logger.T, "Error occured while marking for delete. Refer response for file id's. Exception: {}", e
                        .getMessage());
                errorEntityList.add(fsaEntity.getFileId());
            }
        });

        LOGGER.D().debugLog(Logger.T, "Marking for delete completed. "
            + "Total records: {}, error records: {}", fileStorageEntityList.size(), errorEntityList.size());

        // Update the criteria to fetch the latest files for delete. Need to take into consideration the files having errored files.

        CompositeFilter filter = new CompositeFilter(OPERATOR.OR,
            new Filter(FSAMapper.METADATAFIELDS.status.name(), String.valueOf(Status.MARKED_FOR_DELETE
                    .getCode()), Filter.FilterType.EQ),
            new Filter(FSAMapper.METADATAFIELDS.status.name(), String.valueOf(Status.DELETE_FAILED
                    .getCode()), Filter.FilterType.EQ));
        criteria.addFilter(filter);

        fileStorageEntityList = readFileStorageEntity(connectionManager, context,
            criteria, controller);

        // The time window runs from the first to the last row of the ordered result. Later polls
        // with this criteria then see only the rows marked or failed in this call. With an empty
        // result no window is added.
        if (!fileStorageEntityList.isEmpty()) {
            criteria.addFilter(new Filter(FSAMapper.METADATAFIELDS.ModifiedTimeStamp
                    .name(), fileStorageEntityList.get(0).getModifiedTimeStamp(),
                    FilterType.GE));
            criteria.addFilter(new Filter(FSAMapper.METADATAFIELDS.ModifiedTimeStamp
                    .name(), fileStorageEntityList
                            .get(fileStorageEntityList.size() - 1).getModifiedTimeStamp(),
                    FilterType.LE));
        }

        context.put("CriteriaObject", criteria);
        return fileStorageEntityList;

    }

    public static PollingInformationEntity populatePollingInformationForDelete(Criteria criteria,
            int numberOfRecords) {

        PollingInformationEntity pollInformation = new PollingInformationEntity();
        pollInformation.setState(ServerPollingState.DELETE_BINARY_POLL);
        pollInformation.setNumberOfRecords(numberOfRecords);
        pollInformation.setCriteria(criteria);
        return pollInformation;
    }

    public static void processPollInformationForRead(Context context, List<FileStorageEntity> fsaEntityList,
            PollingInformationEntity pollingEntity) {

        // Only delete polling writes a response. Any other state leaves the context unchanged.
        switch (pollingEntity.getState()) {

            case DELETE_BINARY_POLL:
                processPollInformationForDelete(context, fsaEntityList, pollingEntity);
                break;

            default:
                break;
        }

    }

    /**
     * This method checks if the provided path exists on the file system. A path may point to a directory or a file
     *
     * @param pathToResource
     * @return
     * @throws FileSystemException
     */
    public static Boolean checkIfPathExists(String pathToResource) throws FileSystemException {

        // A blank path returns false without resolving anything through VFS.
        return StringUtils.isNotBlank(pathToResource) && VFS.getManager().resolveFile(pathToResource).exists();
    }

    private static void processPollInformationForDelete(Context context, List<FileStorageEntity> fsaEntityList,
            PollingInformationEntity pollingEntity) {

        // Delete is complete once no file is still marked for delete
        boolean deleteCompleted = true;
        // Delete counts as finished once no entry is still MARKED_FOR_DELETE. Entries left in any
        // other status are reported as errors.
        for (FileStorageEntity entry : fsaEntityList) {
            if (Status.MARKED_FOR_DELETE.getCode() == entry.getStatus()) {
                deleteCompleted = false;
                break;
            }
        }

        ResponseInfo info = new ResponseInfo();
        if (deleteCompleted) {
            LOGGER.D().debugLog(Logger.T, "Delete operation completed. Sending poll_status as false");
            if (!fsaEntityList.isEmpty()) {
                LOGGER.E().errorLog(Logger.T, "Delete operation completed with error. Sending file id's as a part of response");
                info.add("errMsg", "Error occured while deleting files. Refer 'error_details' for file Id's");
                info.add("error_details", fsaEntityList.toString());
            }
            info.add("totalRecords", String.valueOf(pollingEntity.getNumberOfRecords()));
            // For example, 10 records polled with 2 entries still listed gives deletedRecords 8.
            info.add("deletedRecords", String.valueOf(pollingEntity.getNumberOfRecords() - fsaEntityList.size()));
            info.add("poll_status", "false");
        }
        else {
            LOGGER.D().debugLog(Logger.T, "Delete operation incomplete. Sending poll_status as true");
            info.add("poll_status", "true");
        }
        context.put("RESPONSE_INFO", info);

    }

}
