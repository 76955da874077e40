/*
 * Carries one stored file's metadata between the host and the entity operations. Create takes the
 * name, relative path, namespace and key and fills the id, status and upload template into the
 * same object. Read returns committed records with a download template, commit finds a record by
 * its id alone, and delete can find one by name and relative path. Every member is a plain field
 * with a getter and setter and no checks of its own, so all validation of names, paths, namespaces
 * and keys happens in the operations that receive the entity, not here.
 */
package com.wellato.fsa.model;

import com.wellato.adapter.annotations.entity.Entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Metadata of one stored file, as the entity operations take and return it.
 */
@Entity(name = "File")
public class FileStorageEntity {

    /**
     * Null on a new entity until create fills it in; commit, download and delete then address the
     * file by this value, passed as the file_id parameter or filter.
     */
    private String fileId;

    /**
     * The stored file's name. Create refuses a name with characters such as '*' and a second
     * create of a name already used. Chunks are written beside it as name.sequence, e.g. a.txt.1
     * and a.txt.2, and commit merges them into a.txt itself.
     */
    private String fileName;

    /**
     * Nothing in this class computes or checks it; it holds whatever the caller or the operations
     * set.
     */
    private String checksum;

    /**
     * Kept as text, as the request gives it.
     */
    private String size;

    private String description;

    private String tags;

    /**
     * Stored as the CRC32 of the key the caller gives.
     */
    private String securityKey;

    /**
     * Folder under the service folder that groups files. A value containing '/' is refused on
     * create, and when it is null the default namespace from FSAUtils is used, so files land under
     * files/svc/<default namespace>/<hash of key>/. Download with a different namespace finds no
     * record.
     */
    private String fileNamespace;

    /**
     * Subfolder under the key folder: docs puts a.txt's chunks at .../docs/a.txt.1. A path with ..
     * segments is refused, and null puts the file straight into the key folder. Delete by name
     * also matches on this value.
     */
    private String relativePath;

    /**
     * A Status code.
     */
    private Integer status;

    private String mimeType;

    private String createdBy;

    private String updatedBy;

    /**
     * As RDBMSUtilities writes it.
     */
    private String modifiedTimeStamp;

    /**
     * Held as text; this class neither parses nor checks it.
     */
    private String commitProperties;

    private MetaTransactionDetails transactionDetails;

    /**
     * Starts as an empty list rather than null, so a new entity can be iterated or added to
     * without a null check, unless setAttachmentChunks later puts in null.
     */
    private List<AttachmentChunk> attachmentChunks = new ArrayList<>();

    /**
     * JSON built on create from the templateProperties of the advanced settings, with relativepath
     * extended to an upload link for this file: /files/ and id X give /files/upload?file_id=X,
     * while domain, method, uploadMode and chunkupload are copied over.
     */
    private String uploadTemplate;

    /**
     * Set when a committed file is read, with the template's relativepath turned into a download
     * link such as /files/download?file_id=X; a record that was never committed is not returned by
     * read, so it never gets one.
     */
    private String downloadTemplate;

    /**
     * First of twenty free text slots, customField1 to customField20; nothing in this class gives
     * any of them a meaning or a limit.
     */
    private String customField1;

    private String customField2;

    private String customField3;

    private String customField4;

    private String customField5;

    private String customField6;

    private String customField7;

    private String customField8;

    private String customField9;

    private String customField10;

    private String customField11;

    private String customField12;

    private String customField13;

    private String customField14;

    private String customField15;

    private String customField16;

    private String customField17;

    private String customField18;

    private String customField19;

    private String customField20;

    /**
     * First of ten free integer slots. They are boxed, so an unset slot is null, not 0, and
     * unboxing one that was never set throws a NullPointerException.
     */
    private Integer customIntField1;

    private Integer customIntField2;

    private Integer customIntField3;

    private Integer customIntField4;

    private Integer customIntField5;

    private Integer customIntField6;

    private Integer customIntField7;

    private Integer customIntField8;

    private Integer customIntField9;

    private Integer customIntField10;

    /**
     * Null on an entity that has not been through create.
     */
    public String getFileId() {
        return fileId;
    }

    public void setFileId(final String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(final String fileName) {
        this.fileName = fileName;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(final String checksum) {
        this.checksum = checksum;
    }

    /**
     * Text as given, so any caller that needs a number parses it itself and handles a null or
     * non-numeric value; nothing here checks the format.
     */
    public String getSize() {
        return size;
    }

    public void setSize(final String size) {
        this.size = size;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(final String tags) {
        this.tags = tags;
    }

    public String getSecurityKey() {
        return securityKey;
    }

    public void setSecurityKey(final String securityKey) {
        this.securityKey = securityKey;
    }

    public String getFileNamespace() {
        return fileNamespace;
    }

    public void setFileNamespace(final String fileNamespace) {
        this.fileNamespace = fileNamespace;
    }

    public String getRelativePath() {
        return relativePath;
    }

    public void setRelativePath(final String relativePath) {
        this.relativePath = relativePath;
    }

    /**
     * Boxed, so it is null until a status is set; comparing it to Status.getCode() by unboxing
     * throws a NullPointerException on a fresh entity, while Integer.equals or assertEquals
     * handles null. Create sets READY_FOR_UPLOAD's code.
     */
    public Integer getStatus() {
        return status;
    }

    /**
     * Any Integer is accepted, including codes no Status constant has.
     */
    public void setStatus(final Integer status) {
        this.status = status;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(final String mimeType) {
        this.mimeType = mimeType;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(final String createdBy) {
        this.createdBy = createdBy;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(final String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public String getModifiedTimeStamp() {
        return modifiedTimeStamp;
    }

    public void setModifiedTimeStamp(final String modifiedTimeStamp) {
        this.modifiedTimeStamp = modifiedTimeStamp;
    }

    public String getCommitProperties() {
        return commitProperties;
    }

    public void setCommitProperties(final String commitProperties) {
        this.commitProperties = commitProperties;
    }

    public MetaTransactionDetails getTransactionDetails() {
        return transactionDetails;
    }

    public void setTransactionDetails(final MetaTransactionDetails transactionDetails) {
        this.transactionDetails = transactionDetails;
    }

    /**
     * Returns the held list itself, not a copy, so a caller that adds or removes chunks changes
     * this entity.
     */
    public List<AttachmentChunk> getAttachmentChunks() {
        return attachmentChunks;
    }

    /**
     * Stores the given reference as is; a later change to that list shows here, and passing null
     * undoes the empty-list default.
     */
    public void setAttachmentChunks(final List<AttachmentChunk> attachmentChunks) {
        this.attachmentChunks = attachmentChunks;
    }

    public String getUploadTemplate() {
        return uploadTemplate;
    }

    public void setUploadTemplate(final String uploadTemplate) {
        this.uploadTemplate = uploadTemplate;
    }

    public String getDownloadTemplate() {
        return downloadTemplate;
    }

    public void setDownloadTemplate(final String downloadTemplate) {
        this.downloadTemplate = downloadTemplate;
    }

    public String getCustomField1() {
        return customField1;
    }

    public void setCustomField1(final String customField1) {
        this.customField1 = customField1;
    }

    public String getCustomField2() {
        return customField2;
    }

    public void setCustomField2(final String customField2) {
        this.customField2 = customField2;
    }

    public String getCustomField3() {
        return customField3;
    }

    public void setCustomField3(final String customField3) {
        this.customField3 = customField3;
    }

    public String getCustomField4() {
        return customField4;
    }

    public void setCustomField4(final String customField4) {
        this.customField4 = customField4;
    }

    public String getCustomField5() {
        return customField5;
    }

    public void setCustomField5(final String customField5) {
        this.customField5 = customField5;
    }

    public String getCustomField6() {
        return customField6;
    }

    public void setCustomField6(final String customField6) {
        this.customField6 = customField6;
    }

    public String getCustomField7() {
        return customField7;
    }

    public void setCustomField7(final String customField7) {
        this.customField7 = customField7;
    }

    public String getCustomField8() {
        return customField8;
    }

    public void setCustomField8(final String customField8) {
        this.customField8 = customField8;
    }

    public String getCustomField9() {
        return customField9;
    }

    public void setCustomField9(final String customField9) {
        this.customField9 = customField9;
    }

    public String getCustomField10() {
        return customField10;
    }

    public void setCustomField10(final String customField10) {
        this.customField10 = customField10;
    }

    public String getCustomField11() {
        return customField11;
    }

    public void setCustomField11(final String customField11) {
        this.customField11 = customField11;
    }

    public String getCustomField12() {
        return customField12;
    }

    public void setCustomField12(final String customField12) {
        this.customField12 = customField12;
    }

    public String getCustomField13() {
        return customField13;
    }

    public void setCustomField13(final String customField13) {
        this.customField13 = customField13;
    }

    public String getCustomField14() {
        return customField14;
    }

    public void setCustomField14(final String customField14) {
        this.customField14 = customField14;
    }

    public String getCustomField15() {
        return customField15;
    }

    public void setCustomField15(final String customField15) {
        this.customField15 = customField15;
    }

    public String getCustomField16() {
        return customField16;
    }

    public void setCustomField16(final String customField16) {
        this.customField16 = customField16;
    }

    public String getCustomField17() {
        return customField17;
    }

    public void setCustomField17(final String customField17) {
        this.customField17 = customField17;
    }

    public String getCustomField18() {
        return customField18;
    }

    public void setCustomField18(final String customField18) {
        this.customField18 = customField18;
    }

    public String getCustomField19() {
        return customField19;
    }

    public void setCustomField19(final String customField19) {
        this.customField19 = customField19;
    }

    public String getCustomField20() {
        return customField20;
    }

    public void setCustomField20(final String customField20) {
        this.customField20 = customField20;
    }

    /**
     * Null when never set, like every other integer slot.
     */
    public Integer getCustomIntField1() {
        return customIntField1;
    }

    public void setCustomIntField1(final Integer customIntField1) {
        this.customIntField1 = customIntField1;
    }

    public Integer getCustomIntField2() {
        return customIntField2;
    }

    public void setCustomIntField2(final Integer customIntField2) {
        this.customIntField2 = customIntField2;
    }

    public Integer getCustomIntField3() {
        return customIntField3;
    }

    public void setCustomIntField3(final Integer customIntField3) {
        this.customIntField3 = customIntField3;
    }

    public Integer getCustomIntField4() {
        return customIntField4;
    }

    public void setCustomIntField4(final Integer customIntField4) {
        this.customIntField4 = customIntField4;
    }

    public Integer getCustomIntField5() {
        return customIntField5;
    }

    public void setCustomIntField5(final Integer customIntField5) {
        this.customIntField5 = customIntField5;
    }

    public Integer getCustomIntField6() {
        return customIntField6;
    }

    public void setCustomIntField6(final Integer customIntField6) {
        this.customIntField6 = customIntField6;
    }

    public Integer getCustomIntField7() {
        return customIntField7;
    }

    public void setCustomIntField7(final Integer customIntField7) {
        this.customIntField7 = customIntField7;
    }

    public Integer getCustomIntField8() {
        return customIntField8;
    }

    public void setCustomIntField8(final Integer customIntField8) {
        this.customIntField8 = customIntField8;
    }

    public Integer getCustomIntField9() {
        return customIntField9;
    }

    public void setCustomIntField9(final Integer customIntField9) {
        this.customIntField9 = customIntField9;
    }

    public Integer getCustomIntField10() {
        return customIntField10;
    }

    public void setCustomIntField10(final Integer customIntField10) {
        this.customIntField10 = customIntField10;
    }

    /**
     * The file id, so that a list of entities reads as a list of file ids.
     */
    @Override
    public String toString() {
        // Null for an entity that has not been created yet; a list of such entities then prints
        // its elements as null, because string building turns a null String into the text null.
        return fileId;
    }
}
