/*
 * Runs the S3 and inbuilt flavours against one local S3 server and checks the full lifecycle of a
 * file whose bytes the test moves itself. Each builder method configures a connection manager,
 * initializes it and wraps it with that flavour's entity and binary controllers in an
 * AdapterUnderTest. The test then drives create, commit, read and delete through the adapter, and
 * sends its own HTTP requests to the pre-signed URLs the entities carry. The server and the system
 * properties that point the inbuilt client at it are set up once for all tests. The last adapter
 * built is kept in a field so the after-each hook can destroy its manager.
 */
package com.wellato.fsa;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.wellato.adapter.exception.DataAdapterException;
import com.wellato.fsa.model.FileStorageEntity;
import com.wellato.inbuilt.cloudfsa.CloudFSAConnectionManager;
import com.wellato.inbuilt.cloudfsa.controller.CloudFSABinaryController;
import com.wellato.inbuilt.cloudfsa.controller.CloudFSAEntityController;
import com.wellato.mobilefabric.amazonaws.AWSUtils;
import com.wellato.s3fsa.S3ConnectionManager;
import com.wellato.s3fsa.controller.S3BinaryController;
import com.wellato.s3fsa.controller.S3EntityController;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The S3 and inbuilt flavours: the client moves the bytes itself through pre-signed URLs.
 */
class PresignedUrlJobsTest {

    /**
     * The object key prefix the tests expect the adapter to write under, for the service namespace
     * "svc" that both builders set.
     */
    private static final String KEY_FOLDER = "files/svc/KONYDEFAULTNAMESPACE/1015711993/";

    private static S3StandIn s3;

    /**
     * Set by s3Flavour and inbuilt, so it always holds the most recently built adapter. Tests that
     * build a second adapter must destroy the first themselves.
     */
    private AdapterUnderTest adapter;

    @BeforeAll
    static void start() throws Exception {
        s3 = new S3StandIn();
        // Both buckets must exist before any manager is initialized, since the proxy serves only
        // containers already in the store.
        s3.blobStore.createContainerInLocation(null, "s3bucket");
        s3.blobStore.createContainerInLocation(null, "inbuilt");
        // The inbuilt flavour's client takes the host's endpoint and the SDK's default credentials.
        System.setProperty(AWSUtils.ENDPOINT_PROPERTY, s3.endpoint);
        System.setProperty("aws.accessKeyId", S3StandIn.ACCESS_KEY);
        System.setProperty("aws.secretKey", S3StandIn.SECRET_KEY);
    }

    @AfterAll
    static void stop() throws Exception {
        s3.close();
        System.clearProperty(AWSUtils.ENDPOINT_PROPERTY);
    }

    @AfterEach
    void destroy() throws Exception {
        adapter.manager.destroy();
    }

    private AdapterUnderTest s3Flavour(String expiryTimeinMillisecs) throws Exception {
        S3ConnectionManager manager = new S3ConnectionManager();
        s3.fillForm(manager, "s3bucket");
        manager.setExpiryTimeinMillisecs(expiryTimeinMillisecs);
        // An empty mount path, so keys fall directly under KEY_FOLDER and roundTrip can predict
        // them.
        manager.setAdvancedSettings(AdapterUnderTest.settings("", "\"mountPath\": \"\","));
        manager.initialize();
        adapter = new AdapterUnderTest(manager, new S3EntityController(), new S3BinaryController());
        return adapter;
    }

    private AdapterUnderTest inbuilt(String expiryTimeinMillisecs) throws Exception {
        CloudFSAConnectionManager manager = new CloudFSAConnectionManager();
        manager.setServiceNamespace("svc");
        manager.setExpiryTimeinMillisecs(expiryTimeinMillisecs);
        manager.setAdvancedSettings(AdapterUnderTest.settings("", "\"mountPath\": \"\", \"defaultS3Properties\": "
                + "{\"defaultS3Bucket\": \"inbuilt\", \"defaultS3Region\": \"us-east-1\"},"));
        manager.initialize();
        adapter = new AdapterUnderTest(manager, new CloudFSAEntityController(), new CloudFSABinaryController());
        // The inbuilt flavour puts this tenant in front of the key, as in "tenant1/files/svc/...".
        adapter.tenant = "tenant1";
        return adapter;
    }

    @Test
    void s3FlavourStoresReadsAndDeletesThroughPresignedUrls() throws Exception {
        roundTrip(s3Flavour("600000"), "s3bucket", KEY_FOLDER + "a.txt");
    }

    @Test
    void inbuiltFlavourStoresReadsAndDeletesUnderTheTenantThroughPresignedUrls() throws Exception {
        roundTrip(inbuilt("600000"), "inbuilt", "tenant1/" + KEY_FOLDER + "a.txt");
    }

    /**
     * The upload goes straight to the store before commit, so the blob is checked right after the
     * PUT. Reading by file name after commit must return a download URL that serves the same
     * bytes. Deleting by file id must remove both the blob and the entity, so a read with no
     * filter afterwards returns an empty list.
     */
    private void roundTrip(AdapterUnderTest adapter, String bucket, String key) throws Exception {
        byte[] content = "the client's own bytes".getBytes();
        FileStorageEntity created = adapter.create("a.txt");

        assertEquals(200, http("PUT", domain(created.getUploadTemplate()), content).statusCode());
        assertTrue(s3.blobStore.blobExists(bucket, key));
        adapter.commit(created.getFileId());
        List<FileStorageEntity> found = adapter.read(adapter.newContext(), "file_name", "a.txt");

        assertArrayEquals(content, http("GET", domain(found.get(0).getDownloadTemplate()), null).body());

        adapter.delete("file_id", created.getFileId());

        assertFalse(s3.blobStore.blobExists(bucket, key));
        assertEquals(List.of(), adapter.read(adapter.newContext()));
    }

    @Test
    void urlsExpireAfterTheFormsExpiryOrTheDefaultThirtyMinutes() throws Exception {
        // The form gives the expiry in milliseconds, and URLs carry it in seconds: 600000 ms
        // becomes X-Amz-Expires=600. A null expiry gives 1800 seconds, which is thirty minutes.
        // The delta of 2 allows a small difference between the expected and signed values.
        assertEquals(600, expirySeconds(s3Flavour("600000")), 2);
        // Destroys this adapter before the next builder replaces the field, because the after-each
        // hook only reaches the last one.
        adapter.manager.destroy();
        assertEquals(1800, expirySeconds(s3Flavour(null)), 2);
        adapter.manager.destroy();
        assertEquals(300, expirySeconds(inbuilt("300000")), 2);
        adapter.manager.destroy();
        assertEquals(1800, expirySeconds(inbuilt(null)), 2);
    }

    private static long expirySeconds(AdapterUnderTest adapter) throws Exception {
        // Reads the lifetime the signer put into the upload URL's query string.
        Matcher expires = Pattern.compile("X-Amz-Expires=(\\d+)").matcher(domain(adapter.create("e.txt").getUploadTemplate()));
        assertTrue(expires.find());
        return Long.parseLong(expires.group(1));
    }

    @Test
    void uploadAndDownloadThroughTheAdapterAreRefused() throws Exception {
        assertRefused(s3Flavour(null), "S3");
        adapter.manager.destroy();
        assertRefused(inbuilt(null), "cloud FSA");
    }

    private static void assertRefused(AdapterUnderTest adapter, String flavour) throws Exception {
        String id = adapter.create("r.txt").getFileId();
        assertEquals("Upload binary is not supported for " + flavour,
                assertThrows(DataAdapterException.class, () -> adapter.upload(id, 1, new byte[1])).getMessage());
        // Commits between the two checks so the download is refused for a committed file rather
        // than for a missing one.
        adapter.commit(id);
        assertEquals("Download binary is not supported for " + flavour,
                assertThrows(DataAdapterException.class, () -> adapter.download("file_id", id)).getMessage());
    }

    /**
     * The templates are JSON objects, and their "domain" member holds the full pre-signed URL.
     */
    private static String domain(String template) {
        return JsonParser.parseString(template).getAsJsonObject().get("domain").getAsString();
    }

    private static HttpResponse<byte[]> http(String method, String url, byte[] body) throws Exception {
        // A GET is sent with no body, and a PUT sends the bytes as given, so the stored blob
        // matches them exactly.
        HttpRequest.BodyPublisher publisher = body == null ? HttpRequest.BodyPublishers.noBody()
                : HttpRequest.BodyPublishers.ofByteArray(body);
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url)).method(method, publisher).build(),
                HttpResponse.BodyHandlers.ofByteArray());
    }
}
