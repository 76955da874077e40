/*
 * Exercises the generic FSA adapter with the NFS backend on a temporary folder, each test with its
 * own in-memory database and a connection made before it and destroyed after it. Files land under
 * root/files/svc/<default namespace>/<hash of default key>/, where upload writes one file per
 * chunk and commit merges them into the file itself. Most tests go through AdapterUnderTest; a few
 * call a controller or FSAUtils directly to inject a failing stream, set entity fields that helper
 * does not set, or split a delete into its steps. Refusals are checked by message text anywhere in
 * the exception's cause chain.
 */
package com.wellato.fsa;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellato.adapter.annotations.binary.BinaryData;
import com.wellato.adapter.annotations.entity.operations.Create;
import com.wellato.adapter.commons.objects.PollingInfo;
import com.wellato.adapter.commons.objects.ResponseInfo;
import com.wellato.adapter.exception.DataAdapterException;
import com.wellato.adapter.model.Context;
import com.wellato.example.ExampleHost;
import com.wellato.fsa.connection.FSAConnectionManager;
import com.wellato.fsa.controller.FSABinaryController;
import com.wellato.fsa.controller.FSAEntityController;
import com.wellato.fsa.model.FileStorageEntity;
import com.wellato.fsa.service.EntityControllerService;
import com.wellato.fsa.util.FSAUtils;
import com.wellato.fsa.util.Status;
import com.wellato.rdbms.controller.TableController;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NfsJobsTest {

    /**
     * JUnit gives each test a new empty folder, used as the mountPath root.
     */
    @TempDir
    Path root;

    private AdapterUnderTest adapter;

    @BeforeEach
    void connect() throws Exception {
        // Each test gets a new database, as every settings call numbers a new one.
        adapter = new AdapterUnderTest(connect("svc", root.toString()), new FSAEntityController(),
                new FSABinaryController());
    }

    @AfterEach
    void destroy() throws Exception {
        adapter.manager.destroy();
    }

    private static FSAConnectionManager connect(String serviceNamespace, String mountPath) throws DataAdapterException {
        // No extra members; mountPath is the only system property given besides storage and
        // templates.
        FSAConnectionManager manager = form(serviceNamespace, AdapterUnderTest.settings("", "\"mountPath\": \"" + mountPath + "\","));
        manager.initialize();
        // Both steps run here, so connect fails on a refusal from either.
        manager.validate();
        return manager;
    }

    private static FSAConnectionManager form(String serviceNamespace, String advancedSettings) {
        FSAConnectionManager manager = new FSAConnectionManager();
        manager.setServiceNamespace(serviceNamespace);
        manager.setBinaryBackendType("NFS");
        manager.setAdvancedSettings(advancedSettings);
        return manager;
    }

    @Test
    void connectLoadsTheThreeTables() {
        // The three table names come from the schema script that the settings load.
        assertEquals("ATTACHMENT_METADATA_INFO", adapter.manager.getAttachmentEntityMeta().getName());
        assertEquals("ATTACHMENT_CHUNK_INFO", adapter.manager.getChunkInfoEntityMeta().getName());
        assertEquals("ATTACHMENT_BINARY_INFO", adapter.manager.getBinaryEntityMeta().getName());
    }

    @Test
    void connectRefusesABadNamespaceOrAMissingRoot() {
        // a/b fails the namespace check; a child of the temp folder that was never made fails the
        // root check.
        assertTrue(assertThrows(DataAdapterException.class, () -> connect("a/b", root.toString())).getMessage()
                .contains("Service Namespace must be"));
        assertTrue(assertThrows(DataAdapterException.class, () -> connect("svc", root.resolve("missing").toString()))
                .getMessage().contains("Root directory configured does not exist"));
    }

    @Test
    void connectWithoutAdvancedSettingsSkipsTheSetup() throws Exception {
        // With null advanced settings initialize does no setup, so the mount path stays null.
        FSAConnectionManager manager = form("svc", null);
        manager.initialize();

        assertNull(manager.getMountPath());
    }

    /**
     * Connections started at once on the same database share its connection, which stays open
     * until the last of them is destroyed.
     */
    @Test
    void connectionsOnOneDatabaseKeepItUntilTheLastDestroy() throws Exception {
        String settings = AdapterUnderTest.settings("", "\"mountPath\": \"" + root + "\",");
        FSAConnectionManager first = form("svc", settings);
        FSAConnectionManager second = form("svc", settings);
        // Both managers share one settings string and so one database URL, and two threads start
        // them at the same time.
        ExecutorService threads = Executors.newFixedThreadPool(2);
        List<Callable<Object>> starts = List.of(() -> { first.initialize(); return null; },
                () -> { second.initialize(); return null; });
        for (Future<Object> started : threads.invokeAll(starts)) {
            // get rethrows, on this thread, any failure from an initialize on a worker thread.
            started.get();
        }
        threads.shutdown();

        first.destroy();
        // validate after the first destroy shows the shared connection is still open for the
        // second manager.
        second.validate();
        second.destroy();
    }

    @Test
    void createStoresAReadyRecordWithAnUploadTemplate() throws Exception {
        FileStorageEntity created = adapter.create("a.txt");

        assertEquals(Status.READY_FOR_UPLOAD.getCode(), created.getStatus());
        // The template's relativepath /files/ becomes /files/upload?file_id=<id>; the other
        // members are copied from templateProperties, without the spacing of the settings text.
        assertEquals("{\"domain\":\"http://host\",\"relativepath\":\"/files/upload?file_id=" + created.getFileId()
                + "\",\"method\":\"post\",\"uploadMode\":\"binary\",\"chunkupload\":\"true\"}",
                created.getUploadTemplate());
    }

    @Test
    void uploadWritesEachChunkBesideTheFileName() throws Exception {
        String id = adapter.create("a.txt", "docs", new Context()).getFileId();
        adapter.upload(id, 1, "one".getBytes());
        // Chunk 2 is sent twice; the second, shorter write must replace the first entirely, not
        // just overwrite its start.
        adapter.upload(id, 2, "a longer first try".getBytes());
        adapter.upload(id, 2, "two".getBytes());

        // Chunks sit beside the file name as name.sequence, inside the relative path docs.
        assertEquals("one", Files.readString(file("docs/a.txt.1")));
        assertEquals("two", Files.readString(file("docs/a.txt.2")));
    }

    /**
     * A write that fails partway through a chunk larger than the read buffer is tried again from
     * the chunk's first byte.
     */
    @Test
    void uploadRetriesAFailedWriteFromTheStart() throws Exception {
        String id = adapter.create("a.txt").getFileId();
        // 100,000 bytes, so the write is well under way when the stream fails.
        byte[] chunk = new byte[100_000];
        new Random(1).nextBytes(chunk);
        BinaryData data = new BinaryData(new FilterInputStream(new ByteArrayInputStream(chunk)) {
            private boolean failed;

            @Override
            public int read(byte[] buffer, int offset, int length) throws IOException {
                // Fails once, as soon as fewer than 50,000 bytes are left unread; every later read
                // passes through.
                if (!failed && in.available() < chunk.length / 2) {
                    failed = true;
                    throw new IOException("the connection dropped");
                }
                return super.read(buffer, offset, length);
            }
        });

        // Called directly so the failing stream reaches the controller, as AdapterUnderTest would
        // wrap plain bytes instead.
        ExampleHost.invoke(new FSABinaryController(), Create.class, adapter.manager, new Context(),
                AdapterUnderTest.params("file_id", id, "chunk_sequence", "1"), data);

        // Matches only if the retry wrote from byte 0 again; resuming or appending would change
        // the file.
        assertArrayEquals(chunk, Files.readAllBytes(file("a.txt.1")));
    }

    /**
     * Another file whose name is this one's with digits added stays apart, and a repeated commit
     * keeps the merged file.
     */
    @Test
    void commitMergesTheChunksInSequenceOrder() throws Exception {
        // a.txt2 is a.txt followed by a digit, like a chunk name, and must not be taken as a chunk
        // of a.txt.
        String other = adapter.create("a.txt2").getFileId();
        byte[] otherContent = uploadInChunks(other, 1);
        adapter.commit(other);
        String id = adapter.create("a.txt").getFileId();
        byte[] original = uploadInChunks(id, 12);

        adapter.commit(id);
        // The second commit runs after the chunks were merged and must keep the merged file.
        adapter.commit(id);

        assertArrayEquals(original, Files.readAllBytes(file("a.txt")));
        assertArrayEquals(otherContent, Files.readAllBytes(file("a.txt2")));
        // Only the two merged files remain; no chunk file is left.
        assertEquals(List.of("a.txt", "a.txt2"),
                files().stream().map(path -> path.getFileName().toString()).sorted().toList());
    }

    @Test
    void readReturnsOnlyCommittedFilesWithADownloadTemplate() throws Exception {
        String id = adapter.create("a.txt").getFileId();
        // b.txt is created but never committed, so read leaves it out.
        adapter.create("b.txt");
        uploadInChunks(id, 1);
        adapter.commit(id);

        List<FileStorageEntity> found = adapter.read(new Context());

        assertEquals(1, found.size());
        assertEquals("a.txt", found.get(0).getFileName());
        assertTrue(found.get(0).getDownloadTemplate().contains("/files/download?file_id=" + id));
    }

    @Test
    void downloadGivesTheOriginalBytes() throws Exception {
        String id = adapter.create("a.txt").getFileId();
        byte[] original = uploadInChunks(id, 3);
        adapter.commit(id);

        assertArrayEquals(original, adapter.download("file_id", id));
    }

    @Test
    void deleteByIdOrByNameAndPathRemovesFilesAndRecords() throws Exception {
        String a = adapter.create("a.txt").getFileId();
        String b = adapter.create("b.txt", "docs", new Context()).getFileId();
        for (String id : new String[] { a, b }) {
            uploadInChunks(id, 2);
            adapter.commit(id);
        }

        ResponseInfo byId = (ResponseInfo) adapter.delete("file_id", a).get("RESPONSE_INFO");
        // No id here; the record is found by file name and relative path.
        ResponseInfo byNameAndPath = (ResponseInfo) adapter.delete("file_name", "b.txt", "relative_path", "docs")
                .get("RESPONSE_INFO");

        assertEquals("1", byId.get("deletedRecords"));
        assertEquals("1", byNameAndPath.get("deletedRecords"));
        // Both the merged files and, in the next line, the records are gone.
        assertEquals(List.of(), files());
        assertEquals(List.of(), adapter.read(new Context()));
    }

    /**
     * A delete that outlasts the wait answers with POLL_INFO; later reads with it report progress.
     */
    @Test
    void readWithPollInfoReportsTheDeleteProgress() throws Exception {
        String id = adapter.create("a.txt").getFileId();
        uploadInChunks(id, 1);
        adapter.commit(id);
        Context delete = new Context();
        delete.put("CriteriaObject", AdapterUnderTest.criteria("file_id", id));
        TableController controller = new TableController();
        // The delete is run step by step: set the criteria, mark the matching records, then answer
        // as if the wait had run out, before any file is removed.
        FSAUtils.processAndSetCriteriaForDelete(new FileStorageEntity(), delete, adapter.manager, controller);
        List<FileStorageEntity> marked = FSAUtils.updateAndGetFSAEntityForDelete(adapter.manager, delete,
                new ArrayList<>(), controller);
        EntityControllerService.constructResultWhenTimeout(marked.size(), delete, new ArrayList<>());

        // poll_status is true while the files are still waiting to be deleted.
        assertEquals("true", pollResponse(delete).get("poll_status"));

        // Running the deletion now makes the next poll report it finished.
        FSAUtils.executeDeleteFilesSequentiallyInAsync(delete, adapter.manager, marked, controller);
        ResponseInfo done = pollResponse(delete);

        assertEquals("false", done.get("poll_status"));
        assertEquals("1", done.get("deletedRecords"));
    }

    private ResponseInfo pollResponse(Context delete) throws Exception {
        Context poll = new Context();
        poll.put("POLL_INFO", (PollingInfo) delete.get("POLL_INFO"));
        // A poll read returns no entities; its answer is in RESPONSE_INFO.
        assertEquals(List.of(), adapter.read(poll));
        return (ResponseInfo) poll.get("RESPONSE_INFO");
    }

    @Test
    void createRefusesBadInputAndDuplicates() throws Exception {
        adapter.create("a.txt");

        assertRefused("Duplicate entry", () -> adapter.create("a.txt"));
        assertRefused("A file name can't contain invalid characters", () -> adapter.create("a*b"));
        assertRefused("Invalid input for relative path", () -> adapter.create("c.txt", "x/../y", new Context()));
        FileStorageEntity entity = new FileStorageEntity();
        entity.setFileName("d.txt");
        entity.setFileNamespace("n/s");
        // createBinary is called directly because AdapterUnderTest.create sets only the name and
        // path.
        assertRefused("A file namespace can't contain invalid characters",
                () -> new FSAEntityController().createBinary(entity, (FSAConnectionManager) adapter.manager, new Context()));
        entity.setFileNamespace(null);
        // 65 characters, one over the limit.
        entity.setSecurityKey("k".repeat(65));
        assertRefused("Security key length must not exceed 64",
                () -> new FSAEntityController().createBinary(entity, (FSAConnectionManager) adapter.manager, new Context()));
    }

    @Test
    void uploadAndDownloadRefuseAMissingSequenceAWrongKeyOrACommittedFile() throws Exception {
        String id = adapter.create("a.txt").getFileId();

        // chunk_sequence is left out.
        assertRefused("Required Parameters are missing",
                () -> adapter.upload(AdapterUnderTest.params("file_id", id), new byte[1]));
        // With a wrong security_key the file is not found, so it reads as never created.
        assertRefused("Please invoke create binary before uploading binary.", () -> adapter.upload(
                AdapterUnderTest.params("file_id", id, "chunk_sequence", "1", "security_key", "wrong"), new byte[1]));
        uploadInChunks(id, 1);
        adapter.commit(id);
        // After commit no further chunk is taken.
        assertRefused("Binary already uploaded", () -> adapter.upload(id, 2, new byte[1]));
        // The record exists only in the default namespace, so another namespace finds nothing.
        assertRefused("File not found.", () -> adapter.download("file_id", id, "file_namespace", "other"));
    }

    private static void assertRefused(String message, org.junit.jupiter.api.function.Executable call) {
        Throwable refusal = assertThrows(DataAdapterException.class, call);
        StringBuilder messages = new StringBuilder();
        // Walks the whole cause chain, since the wanted text may sit on a wrapped cause; the
        // joined messages become the failure text.
        for (Throwable cause = refusal; cause != null; cause = cause.getCause()) {
            messages.append(cause.getMessage()).append('\n');
        }
        assertTrue(messages.toString().contains(message), messages.toString());
    }

    private byte[] uploadInChunks(String fileId, int chunks) throws Exception {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (int sequence = 1; sequence <= chunks; sequence++) {
            // Each chunk holds its own number, so chunks joined in the wrong order give different
            // bytes.
            byte[] chunk = ("chunk " + sequence + ";").getBytes();
            adapter.upload(fileId, sequence, chunk);
            all.write(chunk);
        }
        return all.toByteArray();
    }

    /**
     * A file under the folder of the default namespace and security key.
     */
    private Path file(String relativePath) {
        // Built like the adapter's layout: access folder files, service namespace svc, default
        // namespace, CRC32 of the default security key, then the relative path.
        return root.resolve("files/svc/" + FSAUtils.getDefaultFileNamespace() + "/"
                + FSAUtils.getCRC32Hash(FSAUtils.getDefaultSecurityKey()) + "/" + relativePath);
    }

    private List<Path> files() throws Exception {
        try (Stream<Path> all = Files.walk(root)) {
            // Only regular files count, so folders left empty by deletes do not.
            return all.filter(Files::isRegularFile).toList();
        }
    }
}
