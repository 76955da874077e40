/*
 * Drives one adapter configuration through its annotated controller methods via ExampleHost, the
 * way the host would call them. Create and commit go to the entity controller's Create and Update
 * methods, chunk upload and download go to the binary controller's Create and Read, and read and
 * delete go to the entity controller. Most calls get a fresh Context carrying the tenant, while
 * some take one from the test so it can read the answer afterwards. Filters and parameters are
 * built from flat key, value, key, value argument lists.
 */
package com.wellato.fsa;

import com.wellato.adapter.annotations.binary.BinaryData;
import com.wellato.adapter.annotations.entity.operations.Create;
import com.wellato.adapter.annotations.entity.operations.Delete;
import com.wellato.adapter.annotations.entity.operations.Read;
import com.wellato.adapter.annotations.entity.operations.Update;
import com.wellato.adapter.criteria.Criteria;
import com.wellato.adapter.criteria.Filter;
import com.wellato.adapter.model.Context;
import com.wellato.example.ExampleHost;
import com.wellato.fsa.connection.AbstractFSAConnectionManager;
import com.wellato.fsa.model.FileStorageEntity;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One connected adapter flavour, called through its annotated controller methods as the host
 * calls them.
 */
public class AdapterUnderTest {

    /**
     * Numbers the in-memory databases so that each settings call gets its own: the first call
     * gives jdbc:h2:mem:test1, the next test2, and so on.
     */
    private static int databases;

    public final AbstractFSAConnectionManager manager;

    private final Object entityController;

    private final Object binaryController;

    /**
     * Put into each call's context as TENANT_IDENTIFIER, when set.
     */
    public String tenant;

    public AdapterUnderTest(AbstractFSAConnectionManager manager, Object entityController, Object binaryController) {
        this.manager = manager;
        this.entityController = entityController;
        this.binaryController = binaryController;
    }

    /**
     * Advanced settings on a fresh in-memory database; extra and systemProperties are JSON members,
     * each followed by a comma, put before systemProperties and at the start of it.
     */
    public static String settings(String extra, String systemProperties) {
        // The pre-increment numbers the database before it is used. INIT runs fsa-schema.sql from
        // the classpath when a connection opens, and the fixed storage and template properties
        // close both objects. With extra "" and systemProperties "\"mountPath\": \"\"," the text
        // starts {"systemProperties": {"mountPath": "", "storageProperties": ...
        return "{" + extra + "\"systemProperties\": {" + systemProperties + " \"storageProperties\": {"
                + "\"jdbcClass\": \"org.h2.Driver\", \"jdbcUrl\": \"jdbc:h2:mem:test" + ++databases
                + ";INIT=RUNSCRIPT FROM 'classpath:fsa-schema.sql'\", \"schema\": \"fsa\","
                + " \"access_folder_name\": \"files\"}, \"templateProperties\": {\"domain\": \"http://host\","
                + " \"relativepath\": \"/files/\", \"method\": \"post\", \"uploadMode\": \"binary\","
                + " \"chunkupload\": \"true\"}}}";
    }

    public FileStorageEntity create(String fileName, String relativePath, Context context) throws Exception {
        FileStorageEntity entity = new FileStorageEntity();
        entity.setFileName(fileName);
        entity.setRelativePath(relativePath);
        // The controller writes the id, status and upload template into this same entity, which is
        // why the entity is returned and the invoke result is not.
        ExampleHost.invoke(entityController, Create.class, manager, context, entity);
        return entity;
    }

    public FileStorageEntity create(String fileName) throws Exception {
        return create(fileName, null, newContext());
    }

    public Context newContext() {
        Context context = new Context();
        // The tenant is put even when it is null.
        context.put("TENANT_IDENTIFIER", tenant);
        return context;
    }

    public void upload(String fileId, int sequence, byte[] bytes) throws Exception {
        upload(params("file_id", fileId, "chunk_sequence", String.valueOf(sequence)), bytes);
    }

    public void upload(Map<String, Object> params, byte[] bytes) throws Exception {
        BinaryData data = new BinaryData(new ByteArrayInputStream(bytes));
        // The whole chunk is in memory, so its total size is known exactly.
        data.setTotalBytes(bytes.length);
        ExampleHost.invoke(binaryController, Create.class, manager, newContext(), params, data);
    }

    public void commit(String fileId) throws Exception {
        FileStorageEntity entity = new FileStorageEntity();
        entity.setFileId(fileId);
        Context context = newContext();
        // Marks this Update as a commit, which finishes the uploaded chunks instead of changing
        // metadata; only the id is set on the entity.
        context.put("ADAPTER_OPERATION_TYPE", "commit");
        ExampleHost.invoke(entityController, Update.class, manager, context, entity);
    }

    @SuppressWarnings("unchecked")
    public List<FileStorageEntity> read(Context context, String... keysAndValues) throws Exception {
        List<FileStorageEntity> result = new ArrayList<>();
        ((Iterable<FileStorageEntity>) ExampleHost.invoke(entityController, Read.class, manager, context,
                criteria(keysAndValues))).forEach(result::add);
        return result;
    }

    public byte[] download(String... keysAndValues) throws Exception {
        BinaryData data = (BinaryData) ExampleHost.invoke(binaryController, Read.class, manager, newContext(),
                params(keysAndValues));
        // try-with-resources closes the download stream even when reading it fails.
        try (InputStream content = data.getInputStream()) {
            return content.readAllBytes();
        }
    }

    /**
     * Deletes what the filters match and returns the context that holds the answer.
     */
    public Context delete(String... keysAndValues) throws Exception {
        Context context = newContext();
        // The filters go into the context as CriteriaObject, while file_name and relative_path are
        // also copied onto the entity, so a delete by name and path works without an id.
        context.put("CriteriaObject", criteria(keysAndValues));
        FileStorageEntity entity = new FileStorageEntity();
        entity.setFileName((String) params(keysAndValues).get("file_name"));
        entity.setRelativePath((String) params(keysAndValues).get("relative_path"));
        ExampleHost.invoke(entityController, Delete.class, manager, context, entity);
        return context;
    }

    public static Criteria criteria(String... keysAndValues) {
        Criteria criteria = new Criteria();
        // Every pair becomes an equality filter; a non-String value would fail the cast.
        params(keysAndValues).forEach((key, value) -> criteria.addFilter(new Filter(key, (String) value,
                Filter.FilterType.EQ)));
        return criteria;
    }

    public static Map<String, Object> params(String... keysAndValues) {
        Map<String, Object> params = new HashMap<>();
        // Pairs are read two at a time, so an odd count throws ArrayIndexOutOfBoundsException on
        // the last key, and a repeated key keeps its last value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }
}
