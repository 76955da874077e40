/*
 * Runs an S3 API proxy over an in-memory jclouds blob store. Adapters under test reach it over
 * HTTP, while tests inspect blobs directly through blobStore. The constructor picks a port, builds
 * the store and proxy, and blocks until the proxy is running; close stops it.
 */
package com.wellato.fsa;

import com.wellato.fsa.connection.AbstractS3CloudianConnectionManager;

import java.net.ServerSocket;
import java.net.URI;

import org.gaul.s3proxy.AuthenticationType;
import org.gaul.s3proxy.S3Proxy;
import org.jclouds.ContextBuilder;
import org.jclouds.blobstore.BlobStore;
import org.jclouds.blobstore.BlobStoreContext;

/**
 * An S3 API server on a free loopback port, over an in-memory blob store, in place of the object
 * store.
 */
public final class S3StandIn implements AutoCloseable {

    public static final String ACCESS_KEY = "test-access-key";

    public static final String SECRET_KEY = "test-secret-key";

    public final String endpoint;

    public final BlobStore blobStore;

    private final S3Proxy proxy;

    public S3StandIn() throws Exception {
        // Port 0 lets the system choose a free port. The socket is closed before the proxy binds
        // it, so the proxy reuses that number.
        try (ServerSocket socket = new ServerSocket(0)) {
            endpoint = "http://127.0.0.1:" + socket.getLocalPort();
        }
        blobStore = ContextBuilder.newBuilder("transient").credentials("identity", "credential")
                .build(BlobStoreContext.class).getBlobStore();
        // Accepts both V2 and V4 signatures made with the same fixed key pair that fillForm and
        // the system properties hand to clients.
        proxy = S3Proxy.builder().blobStore(blobStore)
                .awsAuthentication(AuthenticationType.AWS_V2_OR_V4, ACCESS_KEY, SECRET_KEY)
                .endpoint(URI.create(endpoint)).build();
        proxy.start();
        // Polls until the proxy reports it has started, so the first request does not race its
        // startup.
        while (!"STARTED".equals(proxy.getState())) {
            Thread.sleep(10);
        }
    }

    /**
     * Fills the connection form of an S3 or Cloudian connection manager for this server.
     */
    public void fillForm(AbstractS3CloudianConnectionManager manager, String bucket) {
        manager.setServiceNamespace("svc");
        manager.setAccessKey(ACCESS_KEY);
        manager.setAccessSecret(SECRET_KEY);
        manager.setBackendURL(endpoint);
        manager.setRegion("us-east-1");
        manager.setBucketPath(bucket);
    }

    @Override
    public void close() throws Exception {
        proxy.stop();
    }
}
