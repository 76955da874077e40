/*
 * Translates between the file storage model and the generic adapter entities, in both directions.
 * Writes copy a FileStorageEntity into a metadata Entity, either field by field for create and
 * update or as a small commit record, and prepareDataEntityBasedOnOperation chooses between the
 * two. Chunk rows get their reference, sequences and backend path from a request parameter map.
 * Reads turn metadata rows and their related chunk rows back into FileStorageEntity objects,
 * decoding JSON transaction details with one shared Gson. Queries also go both ways:
 * METADATAFIELDS builds an AND criteria from the entity fields that are set, and
 * populateEntityFromCriteria copies filter values back into an entity.
 */
package com.wellato.fsa.util;

import com.google.gson.Gson;
import com.wellato.adapter.criteria.CompositeFilter;
import com.wellato.adapter.criteria.Criteria;
import com.wellato.adapter.criteria.Filter;
import com.wellato.adapter.criteria.IFilter;
import com.wellato.adapter.exception.DataAdapterException;
import com.wellato.adapter.model.DataEntity;
import com.wellato.adapter.model.Entity;
import com.wellato.adapter.model.EntityList;
import com.wellato.fsa.connection.AbstractFSAConnectionManager;
import com.wellato.fsa.constants.FSAOperationType;
import com.wellato.fsa.model.AttachmentChunk;
import com.wellato.fsa.model.ChunkTransactionDetails;
import com.wellato.fsa.model.FileStorageEntity;
import com.wellato.fsa.model.MetaTransactionDetails;
import com.wellato.rdbms.util.RDBMSUtilities;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds only static members, and the private constructor below keeps it from being instantiated.
 */
public final class FSAMapper {

    private FSAMapper() {
    }

    /**
     * Column names of the ten integer and twenty text custom fields. The same names are used when
     * writing in addCustomFields and when reading in convertCustomFieldsOfDataEntityToFSAEntity,
     * so a rename must change both sides together.
     */
    private static final String CUSTOM_INT_FIELD10 = "custom_int_field10";
    private static final String CUSTOM_INT_FIELD9 = "custom_int_field9";
    private static final String CUSTOM_INT_FIELD8 = "custom_int_field8";
    private static final String CUSTOM_INT_FIELD7 = "custom_int_field7";
    private static final String CUSTOM_INT_FIELD6 = "custom_int_field6";
    private static final String CUSTOM_INT_FIELD5 = "custom_int_field5";
    private static final String CUSTOM_INT_FIELD4 = "custom_int_field4";
    private static final String CUSTOM_INT_FIELD3 = "custom_int_field3";
    private static final String CUSTOM_INT_FIELD2 = "custom_int_field2";
    private static final String CUSTOM_INT_FIELD1 = "custom_int_field1";
    private static final String CUSTOM_FIELD20 = "custom_field20";
    private static final String CUSTOM_FIELD19 = "custom_field19";
    private static final String CUSTOM_FIELD18 = "custom_field18";
    private static final String CUSTOM_FIELD17 = "custom_field17";
    private static final String CUSTOM_FIELD16 = "custom_field16";
    private static final String CUSTOM_FIELD15 = "custom_field15";
    private static final String CUSTOM_FIELD14 = "custom_field14";
    private static final String CUSTOM_FIELD13 = "custom_field13";
    private static final String CUSTOM_FIELD12 = "custom_field12";
    private static final String CUSTOM_FIELD11 = "custom_field11";
    private static final String CUSTOM_FIELD10 = "custom_field10";
    private static final String CUSTOM_FIELD9 = "custom_field9";
    private static final String CUSTOM_FIELD8 = "custom_field8";
    private static final String CUSTOM_FIELD7 = "custom_field7";
    private static final String CUSTOM_FIELD6 = "custom_field6";
    private static final String CUSTOM_FIELD5 = "custom_field5";
    private static final String CUSTOM_FIELD4 = "custom_field4";
    private static final String CUSTOM_FIELD3 = "custom_field3";
    private static final String CUSTOM_FIELD2 = "custom_field2";
    private static final String CUSTOM_FIELD1 = "custom_field1";
    /**
     * One Gson instance decodes transaction details for every call. Gson instances can be used
     * from several threads at once.
     */
    private static final Gson GSON = new Gson();

    /**
     * Keys looked up in request parameter maps and filter maps. No constant overrides toString, so
     * name and toString give the same text; file_id, for example, is looked up as "file_id".
     */
    public static enum DATAMODEL {
        file_id,
        file_name,
        description,
        checksum,
        size,
        tags,
        security_key,
        file_namespace,
        relative_path,
        commit_status,
        commit_properties,
        upload_template,
        download_template;
    }

    /**
     * Column names of a chunk row, as set by prepareDataEntityForChunks.
     */
    public static enum CHUNKFIELDS {
        attachment_chunk_id,
        attachment_reference,
        client_chunk_sequence,
        server_chunk_sequence,
        chunk_checksum,
        backend_path;

    }

    /**
     * Column names of a metadata row. A constant may override populateODataFilter to turn its
     * entity value into an equality filter. Constants without a body fall back to the null default
     * and never contribute a filter, so only file_id, file_name, security_key, status,
     * file_namespace and relative_path can appear in a criteria.
     */
    public static enum METADATAFIELDS {

        file_id {
                    @Override
                    public IFilter populateODataFilter(FileStorageEntity entity) {
                        // A null file id yields no filter at all, rather than a filter that
                        // matches null; the other overriding constants follow the same rule.
                        return (entity.getFileId() != null) ? new Filter(file_id.toString(), entity.getFileId(),
                                Filter.FilterType.EQ) : null;
                    }
                },
        file_name {

                    @Override
                    public IFilter populateODataFilter(FileStorageEntity entity) {

                        return (entity.getFileName() != null) ? new Filter(file_name.toString(), entity.getFileName(),
                                Filter.FilterType.EQ) : null;
                    }
                },
        checksum,
        file_size,
        security_key {
                    @Override
                    public IFilter populateODataFilter(FileStorageEntity entity) {
                        return entity.getSecurityKey() != null ? new Filter(security_key.toString(),
                                entity.getSecurityKey(), Filter.FilterType.EQ) : null;
                    }
                },
        description,
        tags,
        status {

                    @Override
                    public IFilter populateODataFilter(FileStorageEntity entity) {
                        // Status is held as an Integer but filtered as text, so status 2 becomes
                        // the filter value "2". A null status adds no filter.
                        String statusCode = entity.getStatus() != null ? String.valueOf(entity.getStatus()) : null;

                        return statusCode != null ? new Filter(status.name(), statusCode, Filter.FilterType.EQ) : null;
                    }
                },
        commit_properties,
        file_namespace {
                    @Override
                    public IFilter populateODataFilter(FileStorageEntity entity) {
                        return (entity.getFileNamespace() != null) ? new Filter(file_namespace.toString(),
                                entity.getFileNamespace(), Filter.FilterType.EQ) : null;
                    }
                },
        relative_path {
                    @Override
                    public IFilter populateODataFilter(FileStorageEntity entity) {
                        return (entity.getRelativePath() != null) ? new Filter(relative_path.toString(),
                                entity.getRelativePath(), Filter.FilterType.EQ) : null;
                    }
                },
        service_namespace,
        transaction_details,
        mime_type,
        createdby,
        modifiedby,
        ModifiedTimeStamp;

        /**
         * Default for constants without their own body. Returning null makes
         * populateCriteriaFromEntity drop the field.
         */
        public IFilter populateODataFilter(FileStorageEntity entity) {
            return null;
        }

    }

    /**
     * Copies each non-null entity field into the target, so a field left null keeps whatever value
     * the target already holds. The service namespace comes from the connection manager, not from
     * the entity, and custom fields are added last.
     */
    public static void convertFSAEntityToDataEntityForCreateAndUpdate(FileStorageEntity entity, Entity metadataEntity,
            AbstractFSAConnectionManager connectionManager) {

        addToMetadataEntityIfNotNull(METADATAFIELDS.file_id.name(), entity.getFileId(), metadataEntity);
        addToMetadataEntityIfNotNull(METADATAFIELDS.file_name.name(), entity.getFileName(), metadataEntity);
        addToMetadataEntityIfNotNull(METADATAFIELDS.checksum.name(), entity.getChecksum(), metadataEntity);
        addToMetadataEntityIfNotNull(METADATAFIELDS.file_size.name(), entity.getSize(), metadataEntity);
        addToMetadataEntityIfNotNull(METADATAFIELDS.security_key.name(), entity.getSecurityKey(), metadataEntity);
        addToMetadataEntityIfNotNull(METADATAFIELDS.description.name(), entity.getDescription(), metadataEntity);
        addToMetadataEntityIfNotNull(METADATAFIELDS.tags.name(), entity.getTags(), metadataEntity);
        addToMetadataEntityIfNotNull(METADATAFIELDS.file_namespace.name(), entity.getFileNamespace(), metadataEntity);
        addToMetadataEntityIfNotNull(METADATAFIELDS.relative_path.name(), entity.getRelativePath(), metadataEntity);
        addToMetadataEntityIfNotNull(METADATAFIELDS.service_namespace.name(), connectionManager.getServiceNamespace(),
                metadataEntity);
        addToMetadataEntityIfNotNull(METADATAFIELDS.mime_type.name(), entity.getMimeType(), metadataEntity);
        addCustomFields(metadataEntity, entity);
    }

    /**
     * Builds the commit record. Unlike create and update, all three fields are set even when they
     * are null. The status is always the completed code, whatever the entity holds.
     */
    public static void convertFSAEntityToDataEntityForCommit(FileStorageEntity entity, Entity metadataEntity) {
        metadataEntity.setFieldValue(METADATAFIELDS.file_id.name(), entity.getFileId());
        metadataEntity.setFieldValue(METADATAFIELDS.status.name(), Status.COMPLETED.getCode());
        metadataEntity.setFieldValue(METADATAFIELDS.commit_properties.name(), entity.getCommitProperties());
    }

    /**
     * Copies only the security key and the namespace. convertUserRequiredInformationToFSAEntity
     * does not touch these two fields, so the two methods can run in either order.
     */
    public static void convertSecureInformationToFSAEntity(Entity mEntity, FileStorageEntity entity) {
        entity.setSecurityKey((String) mEntity.getFieldValue(METADATAFIELDS.security_key.name()));
        entity.setFileNamespace((String) mEntity.getFieldValue(METADATAFIELDS.file_namespace.name()));
    }

    /**
     * Reads a metadata row back into the entity. Each column is cast to the setter's type, so a
     * column holding another type throws ClassCastException, and an absent column sets null.
     */
    public static void convertUserRequiredInformationToFSAEntity(Entity mEntity, FileStorageEntity entity) {
        entity.setFileId(String.valueOf(mEntity.getFieldValue(METADATAFIELDS.file_id.name())));
        entity.setFileName((String) mEntity.getFieldValue(METADATAFIELDS.file_name.name()));
        entity.setChecksum((String) mEntity.getFieldValue(METADATAFIELDS.checksum.name()));
        // The size is also read as text, so a numeric column comes back as its decimal text, for
        // example 2048 becomes "2048"; a missing size stays null.
        entity.setSize(Objects.toString(mEntity.getFieldValue(METADATAFIELDS.file_size.name()), null));
        entity.setDescription((String) mEntity.getFieldValue(METADATAFIELDS.description.name()));
        entity.setTags((String) mEntity.getFieldValue(METADATAFIELDS.tags.name()));
        entity.setRelativePath((String) mEntity.getFieldValue(METADATAFIELDS.relative_path.name()));
        // The status column must hold an Integer, or the cast throws.
        entity.setStatus((Integer) mEntity.getFieldValue(METADATAFIELDS.status.name()));
        entity.setMimeType((String) mEntity.getFieldValue(METADATAFIELDS.mime_type.name()));
        entity.setCreatedBy((String) mEntity.getFieldValue(METADATAFIELDS.createdby.name()));
        entity.setUpdatedBy((String) mEntity.getFieldValue(METADATAFIELDS.modifiedby.name()));
        // The modified time must come back as a java.sql.Timestamp; RDBMSUtilities turns it into
        // the text form stored on the entity.
        entity.setModifiedTimeStamp(RDBMSUtilities.getStringFromTimestamp(
                (Timestamp) mEntity.getFieldValue(METADATAFIELDS.ModifiedTimeStamp.name())));

        // Transaction details are stored as JSON text. Gson returns null for a null string, so a
        // row without details leaves them null.
        String transactionDetails = (String) mEntity.getFieldValue(METADATAFIELDS.transaction_details.name());
        entity.setTransactionDetails(GSON.fromJson(transactionDetails, MetaTransactionDetails.class));
        convertCustomFieldsOfDataEntityToFSAEntity(mEntity, entity);
    }

    /**
     * Appends one FileStorageEntity per metadata row to the caller's list, in row order, and keeps
     * whatever the list already held. Secure fields are copied only when includeSecureInformation
     * is true. Chunk rows are read from the related entities named attachment_chunk_info.
     */
    public static void convertDataEntityListToFSAEntityList(EntityList metadataList,
            List<FileStorageEntity> fsaEntityList, Boolean includeSecureInformation) {

        metadataList.getEntities().forEach(entity -> {

            FileStorageEntity fsaEntity = new FileStorageEntity();
            convertUserRequiredInformationToFSAEntity(entity, fsaEntity);

            if (includeSecureInformation) {
                convertSecureInformationToFSAEntity(entity, fsaEntity);
            }

            // If this is null, prepareAttachmentChunks returns an empty list and the entity gets
            // no chunks.
            EntityList relatedEntities = entity.getRelatedEntities("attachment_chunk_info");

            List<AttachmentChunk> attachmentChunks = prepareAttachmentChunks(relatedEntities);
            // Chunks are added to the entity's own list instead of replacing it, so that list must
            // already exist.
            fsaEntity.getAttachmentChunks().addAll(attachmentChunks);
            fsaEntityList.add(fsaEntity);
        });
    }

    /**
     * Builds one AttachmentChunk per child row, copying only its status and its decoded
     * transaction details. A null list yields an empty, mutable list.
     */
    public static List<AttachmentChunk> prepareAttachmentChunks(EntityList childEntities) {
        List<AttachmentChunk> attachmentChunks = new ArrayList<>();
        if (childEntities != null) {
            childEntities.getEntities().forEach(chunkEntity -> {
                AttachmentChunk chunk = new AttachmentChunk();
                chunk.setStatus((String) chunkEntity.getFieldValue("status"));
                String transactionDetails = (String) chunkEntity.getFieldValue("transaction_details");
                chunk.setTransactionDetails(GSON.fromJson(transactionDetails, ChunkTransactionDetails.class));
                attachmentChunks.add(chunk);
            });
        }

        return attachmentChunks;
    }

    /**
     * COMMIT is the only operation with its own mapping. Every other operation type takes the
     * create and update path, which is the only path that uses the connection manager.
     */
    public static void prepareDataEntityBasedOnOperation(FileStorageEntity entity, DataEntity metadataEntity,
            FSAOperationType operation, AbstractFSAConnectionManager connectionManager) {
        switch (operation) {
            case COMMIT:
                convertFSAEntityToDataEntityForCommit(entity, metadataEntity);
                break;
            default:
                convertFSAEntityToDataEntityForCreateAndUpdate(entity, metadataEntity, connectionManager);
        }
    }

    /**
     * Fills a chunk row from the request parameters: the file id becomes the attachment reference,
     * and chunk_sequence is written to both the server and the client sequence. The computed path
     * is also put back into inputParams under BACKEND_PATH, so any caller that reads that key must
     * run this first.
     */
    public static void prepareDataEntityForChunks(Map<String, Object> inputParams, FileStorageEntity metadataEntity,
            DataEntity chunkEntity) {
        chunkEntity.setFieldValue(CHUNKFIELDS.attachment_reference.name(), inputParams.get(DATAMODEL.file_id.toString()));
        chunkEntity.setFieldValue(CHUNKFIELDS.server_chunk_sequence.name(), inputParams.get("chunk_sequence"));
        chunkEntity.setFieldValue(CHUNKFIELDS.client_chunk_sequence.name(), inputParams.get("chunk_sequence"));
        // chunk_sequence must be a String here. With the file name report.pdf and the sequence
        // "3", the path is report.pdf.3.
        String assetBackendPath = prepareAssetBackendPath(metadataEntity.getFileName(), (String) inputParams.get(
                "chunk_sequence"));
        inputParams.put("BACKEND_PATH", assetBackendPath);
        chunkEntity.setFieldValue(CHUNKFIELDS.backend_path.name(), assetBackendPath);

    }

    /**
     * Copies the id, security key and namespace from the request parameters. A missing key sets
     * null and overwrites any earlier value; a value that is not a String throws
     * ClassCastException.
     */
    public static void transformInputParmsToFSAEntity(Map<String, Object> inputParams, FileStorageEntity requestEntity) {
        requestEntity.setFileId((String) inputParams.get(DATAMODEL.file_id.toString()));
        requestEntity.setSecurityKey((String) inputParams.get(DATAMODEL.security_key.toString()));
        requestEntity.setFileNamespace((String) inputParams.get(DATAMODEL.file_namespace.toString()));
    }

    /**
     * Sets the namespace, security key, relative path, file name and file id from the filters
     * stored under those names, and sets a field to null when its key is missing. Each present
     * value must be a simple Filter, because a composite filter under one of these keys fails the
     * cast.
     */
    public static void populateEntityFromCriteria(FileStorageEntity entity, Map<String, IFilter> filterMap)
            throws DataAdapterException {

        entity.setFileNamespace(
                filterMap.containsKey(DATAMODEL.file_namespace.toString()) ? ((Filter) filterMap.get(
                        DATAMODEL.file_namespace.toString())).getFilterValue() : null);
        entity.setSecurityKey(
                filterMap.containsKey(DATAMODEL.security_key.toString()) ? ((Filter) filterMap.get(
                        DATAMODEL.security_key.toString())).getFilterValue() : null);
        entity.setRelativePath(
                filterMap.containsKey(DATAMODEL.relative_path.toString()) ? ((Filter) filterMap.get(
                        DATAMODEL.relative_path.toString())).getFilterValue() : null);
        entity.setFileName(
                filterMap.containsKey(DATAMODEL.file_name.toString()) ? ((Filter) filterMap.get(
                        DATAMODEL.file_name.toString())).getFilterValue() : null);
        entity.setFileId(
                filterMap.containsKey(DATAMODEL.file_id.toString()) ? ((Filter) filterMap.get(DATAMODEL.file_id
                        .toString())).getFilterValue() : null);
    }

    /**
     * Collects the filters of all METADATAFIELDS in declaration order, drops the nulls and joins
     * the rest with AND into one composite filter. For an entity with only a file name and a
     * namespace set, the criteria holds file_name = name AND file_namespace = namespace.
     */
    public static Criteria populateCriteriaFromEntity(FileStorageEntity entity) {
        Criteria criteria = new Criteria();
        List<IFilter> filterList = Arrays.stream(METADATAFIELDS.values())
                .map((fieldEnum) -> fieldEnum.populateODataFilter(entity))
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
        CompositeFilter filter = new CompositeFilter(CompositeFilter.OPERATOR.AND, filterList);
        criteria.addFilter(filter);
        return criteria;
    }

    /*
     * Backend path of a chunk: the file name followed by the chunk sequence,
     * or an empty string when the file name is blank.
     */

    public static String prepareAssetBackendPath(String fileName, String chunkSequence) {
        // A name made only of spaces counts as blank and gives the empty path; otherwise a dot
        // joins the two parts.
        return StringUtils.isNotBlank(fileName) ? fileName + "." + chunkSequence : "";
    }

    /**
     * Writes the twenty text and ten integer custom fields, skipping nulls in the same way as the
     * standard fields.
     */
    private static void addCustomFields(Entity metadataEntity, FileStorageEntity entity) {
        addToMetadataEntityIfNotNull(CUSTOM_FIELD1, entity.getCustomField1(), metadataEntity);
        addToMetadataEntityIfNotNull(CUSTOM_FIELD2, entity.getCustomField2(), metadataEntity);
        addToMetadataEntityIfNotNull(CUSTOM_FIELD3, entity.getCustomField3(), metadataEntity);
        addToMetadataEntityIfNotNull(CUSTOM_FIELD4, entity.getCustomField4(), metadataEntity);
        addToMetadataEntityIfNotNull(CUSTOM_FIELD5, entity.getCustomField5(), metadataEntity);
        addToMetadataEntityIfNotNull(CUSTOM_FIELD6, entity.getCustomField6(), metadataEntity);
        addToMetadataEntityIfNotNull(CUSTOM_FIELD7, entity.getCustomField7(), metadataEntity);
        addToMetadataEntityIfNotNull(CUSTOM_FIELD8, entity.getCustomField8(), metadataEntity);
        addToMetadataEntityIfNotNull(CUSTOM_FIELD9, entity.getCustomField9(), metadataEntity);
        addToMetadataEntityIfNotNull(CUSTOM_FIELD10, entity.getCustomField10(), metadataEntity);
        addToMetadataEntityIfNotNull(CUSTOM_FIELD11, entity.getCustomField11(), metadataEntity);
        addToMetadataEntityIfNotNull(CUSTOM_FIELD12, entity.getCustomField12(), metadataEntity);
        addToMetadataEntityIfNotNull(CUSTOM_FIELD13, entity.getCustomField13(), metadataEntity);
        addToMetadataEntityIfNotNull(CUSTOM_FIELD14, entity.getCustomField14(), metadataEntity);
        addToMetadataEntityIfNotNull(CUSTOM_FIELD15, entity.getCustomField15(), metadataEntity);
        addToMetadataEntityIfNotNull(CUSTOM_FIELD16, entity.getCustomField16(), metadataEntity);
        addToMetadataEntityIfNotNull(CUSTOM_FIELD17, entity.getCustomField17(), metadataEntity);
        addToMetadataEntityIfNotNull(CUSTOM_FIELD18, entity.getCustomField18(), metadataEntity);
        addToMetadataEntityIfNotNull(CUSTOM_FIELD19, entity.getCustomField19(), metadataEntity);
        addToMetadataEntityIfNotNull(CUSTOM_FIELD20, entity.getCustomField20(), metadataEntity);
        addToMetadataEntityIfNotNull(CUSTOM_INT_FIELD1, entity.getCustomIntField1(), metadataEntity);
        addToMetadataEntityIfNotNull(CUSTOM_INT_FIELD2, entity.getCustomIntField2(), metadataEntity);
        addToMetadataEntityIfNotNull(CUSTOM_INT_FIELD3, entity.getCustomIntField3(), metadataEntity);
        addToMetadataEntityIfNotNull(CUSTOM_INT_FIELD4, entity.getCustomIntField4(), metadataEntity);
        addToMetadataEntityIfNotNull(CUSTOM_INT_FIELD5, entity.getCustomIntField5(), metadataEntity);
        addToMetadataEntityIfNotNull(CUSTOM_INT_FIELD6, entity.getCustomIntField6(), metadataEntity);
        addToMetadataEntityIfNotNull(CUSTOM_INT_FIELD7, entity.getCustomIntField7(), metadataEntity);
        addToMetadataEntityIfNotNull(CUSTOM_INT_FIELD8, entity.getCustomIntField8(), metadataEntity);
        addToMetadataEntityIfNotNull(CUSTOM_INT_FIELD9, entity.getCustomIntField9(), metadataEntity);
        addToMetadataEntityIfNotNull(CUSTOM_INT_FIELD10, entity.getCustomIntField10(), metadataEntity);
    }

    /**
     * Reads the custom fields back. Text columns must hold String and integer columns must hold
     * Integer, or the cast throws.
     */
    private static void convertCustomFieldsOfDataEntityToFSAEntity(Entity mEntity, FileStorageEntity entity) {
        entity.setCustomField1((String) mEntity.getFieldValue(CUSTOM_FIELD1));
        entity.setCustomField2((String) mEntity.getFieldValue(CUSTOM_FIELD2));
        entity.setCustomField3((String) mEntity.getFieldValue(CUSTOM_FIELD3));
        entity.setCustomField4((String) mEntity.getFieldValue(CUSTOM_FIELD4));
        entity.setCustomField5((String) mEntity.getFieldValue(CUSTOM_FIELD5));
        entity.setCustomField6((String) mEntity.getFieldValue(CUSTOM_FIELD6));
        entity.setCustomField7((String) mEntity.getFieldValue(CUSTOM_FIELD7));
        entity.setCustomField8((String) mEntity.getFieldValue(CUSTOM_FIELD8));
        entity.setCustomField9((String) mEntity.getFieldValue(CUSTOM_FIELD9));
        entity.setCustomField10((String) mEntity.getFieldValue(CUSTOM_FIELD10));
        entity.setCustomField11((String) mEntity.getFieldValue(CUSTOM_FIELD11));
        entity.setCustomField12((String) mEntity.getFieldValue(CUSTOM_FIELD12));
        entity.setCustomField13((String) mEntity.getFieldValue(CUSTOM_FIELD13));
        entity.setCustomField14((String) mEntity.getFieldValue(CUSTOM_FIELD14));
        entity.setCustomField15((String) mEntity.getFieldValue(CUSTOM_FIELD15));
        entity.setCustomField16((String) mEntity.getFieldValue(CUSTOM_FIELD16));
        entity.setCustomField17((String) mEntity.getFieldValue(CUSTOM_FIELD17));
        entity.setCustomField18((String) mEntity.getFieldValue(CUSTOM_FIELD18));
        entity.setCustomField19((String) mEntity.getFieldValue(CUSTOM_FIELD19));
        entity.setCustomField20((String) mEntity.getFieldValue(CUSTOM_FIELD20));
        entity.setCustomIntField1((Integer) mEntity.getFieldValue(CUSTOM_INT_FIELD1));
        entity.setCustomIntField2((Integer) mEntity.getFieldValue(CUSTOM_INT_FIELD2));
        entity.setCustomIntField3((Integer) mEntity.getFieldValue(CUSTOM_INT_FIELD3));
        entity.setCustomIntField4((Integer) mEntity.getFieldValue(CUSTOM_INT_FIELD4));
        entity.setCustomIntField5((Integer) mEntity.getFieldValue(CUSTOM_INT_FIELD5));
        entity.setCustomIntField6((Integer) mEntity.getFieldValue(CUSTOM_INT_FIELD6));
        entity.setCustomIntField7((Integer) mEntity.getFieldValue(CUSTOM_INT_FIELD7));
        entity.setCustomIntField8((Integer) mEntity.getFieldValue(CUSTOM_INT_FIELD8));
        entity.setCustomIntField9((Integer) mEntity.getFieldValue(CUSTOM_INT_FIELD9));
        entity.setCustomIntField10((Integer) mEntity.getFieldValue(CUSTOM_INT_FIELD10));
    }

    /**
     * A null value is skipped rather than written, which keeps unset fields out of create and
     * update records.
     */
    public static void addToMetadataEntityIfNotNull(String fieldName, Object fieldValue, Entity metadataEntity) {
        if (fieldValue != null) {
            metadataEntity.setFieldValue(fieldName, fieldValue);
        }
    }
}
