/*
 * Runs the Cloudian backend against S3StandIn, an S3 endpoint started once for the class and
 * closed after all of its tests, and inspects the buckets through its jclouds blob store. One test
 * drives the Cloudian adapter in parts mode, where chunks become parts of one multipart upload;
 * the other drives the generic FSA adapter with a CLOUDIAN backend in normal mode, where each
 * chunk is its own object. Both upload, commit, download, compare the bytes with what was sent and
 * then delete, checking which objects remain.
 */
package com.wellato.fsa;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.wellato.adapter.commons.objects.ResponseInfo;
import com.wellato.adapter.model.Context;
import com.wellato.cloudianfsa.CloudianConnectionManager;
import com.wellato.cloudianfsa.controller.CloudianBinaryController;
import com.wellato.cloudianfsa.controller.CloudianEntityController;
import com.wellato.fsa.connection.FSAConnectionManager;
import com.wellato.fsa.controller.FSABinaryController;
import com.wellato.fsa.controller.FSAEntityController;
import com.wellato.fsa.util.FSAUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.jclouds.blobstore.domain.StorageMetadata;
import org.jclouds.blobstore.options.ListContainerOptions;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CloudianJobsTest {

    /**
     * Shared by both tests; each test works in its own bucket, so neither sees the other's
     * objects.
     */
    private static S3StandIn s3;

    @BeforeAll
    static void start() throws Exception {
        s3 = new S3StandIn();
    }

    @AfterAll
    static void stop() throws Exception {
        s3.close();
    }

    /**
     * Parts mode, the default: create starts a multipart upload, each chunk is a part, commit
     * completes the upload from the parts kept on the chunk records, delete removes the object.
     */
    @Test
    void partsUploadIsCompletedOnCommitDownloadedAndDeleted() throws Exception {
        // The bucket is made up front here; the normal-mode test leaves that to its first upload.
        s3.blobStore.createContainerInLocation(null, "parts");
        CloudianConnectionManager manager = new CloudianConnectionManager();
        s3.fillForm(manager, "parts");
        manager.setAdvancedSettings(AdapterUnderTest.settings("", "\"mountPath\": \"\","));
        manager.initialize();
        AdapterUnderTest adapter = new AdapterUnderTest(manager, new CloudianEntityController(),
                new CloudianBinaryController());
        Context context = new Context();
        String id = adapter.create("a.bin", null, context).getFileId();
        // 5 MiB, the smallest part S3 accepts other than the last one, so the short second chunk
        // is allowed only as the final part.
        byte[] first = new byte[5 * 1024 * 1024];
        new Random(1).nextBytes(first);
        byte[] last = "the short last part".getBytes();

        adapter.upload(id, 1, first);
        adapter.upload(id, 2, last);
        adapter.commit(id);

        // The reported chunk_size is 5 for the 5 MiB first part.
        assertEquals("5", ((ResponseInfo) context.get("RESPONSE_INFO")).get("chunk_size"));
        ByteArrayOutputStream original = new ByteArrayOutputStream();
        original.write(first);
        original.write(last);
        assertArrayEquals(original.toByteArray(), adapter.download("file_id", id));

        adapter.delete("file_id", id);

        assertEquals(List.of(), objects("parts"));
        manager.destroy();
    }

    /**
     * Normal mode: the bucket is made on the first upload, each chunk is its own object, and the
     * download joins them in sequence order, with more chunks than the client pools connections,
     * and among more objects than one listing page holds. Delete removes the chunks, or an object
     * stored whole under the file's name, and no other file.
     */
    @Test
    void normalUploadKeepsChunkObjectsJoinsThemInOrderAndDeletesThem() throws Exception {
        FSAConnectionManager manager = new FSAConnectionManager();
        manager.setServiceNamespace("svc");
        manager.setBinaryBackendType("CLOUDIAN");
        manager.setAdvancedSettings(AdapterUnderTest.settings("\"accessKey\": \"" + S3StandIn.ACCESS_KEY
                + "\", \"accessSecret\": \"" + S3StandIn.SECRET_KEY + "\", \"endPointURL\": \"" + s3.endpoint
                + "\", \"region\": \"us-east-1\", \"bucketPath\": \"normal\", \"uploadType\": \"normal\", ", "\"mountPath\": \"\","));
        manager.initialize();
        AdapterUnderTest adapter = new AdapterUnderTest(manager, new FSAEntityController(), new FSABinaryController());
        String id = adapter.create("a.txt").getFileId();
        ByteArrayOutputStream original = new ByteArrayOutputStream();
        // Each chunk is stored as its own object, hence 55 objects after commit.
        for (int sequence = 1; sequence <= 55; sequence++) {
            byte[] chunk = ("chunk " + sequence + ";").getBytes();
            adapter.upload(id, sequence, chunk);
            original.write(chunk);
        }
        adapter.commit(id);

        assertEquals(55, objects("normal").size());
        // The adapter's folder layout: access folder files, service namespace svc, the default
        // namespace, then the CRC32 of the default security key.
        String folder = "files/svc/" + FSAUtils.getDefaultFileNamespace() + "/"
                + FSAUtils.getCRC32Hash(FSAUtils.getDefaultSecurityKey()) + "/";
        List<String> others = new ArrayList<>();
        // 1000 objects of other files in the same folder, named like chunks, so finding this
        // file's chunks means reading past the first listing page.
        for (int i = 0; i < 1000; i++) {
            others.add(folder + i + ".bin.1");
        }
        others.forEach(CloudianJobsTest::put);
        assertArrayEquals(original.toByteArray(), adapter.download("file_id", id));
        // a.txt.bak starts like a chunk name of a.txt but is not one, so deleting a.txt must leave
        // it.
        others.add(folder + "a.txt.bak");
        put(folder + "a.txt.bak");
        String whole = adapter.create("b.txt").getFileId();
        // b.txt has a record but no chunks, only an object stored whole under its name, which its
        // delete must remove.
        put(folder + "b.txt");

        adapter.delete("file_id", id);
        adapter.delete("file_id", whole);

        assertEquals(others.stream().sorted().toList(), objects("normal").stream().sorted().toList());
        // Both records are gone after the deletes, so read returns nothing.
        assertEquals(List.of(), adapter.read(new Context()));
        manager.destroy();
    }

    private static void put(String key) {
        s3.blobStore.putBlob("normal", s3.blobStore.blobBuilder(key).payload("another file").build());
    }

    private static List<String> objects(String bucket) {
        // maxResults 2000 fits the 1000 other objects plus the chunks and extra keys in one page;
        // only blobs are kept, not folder entries.
        return s3.blobStore.list(bucket, ListContainerOptions.Builder.recursive().maxResults(2000)).stream()
                .filter(blob -> blob.getType() == org.jclouds.blobstore.domain.StorageType.BLOB)
                .map(StorageMetadata::getName).toList();
    }
}
