/* Stands in for the adapter host's API: S3 clients for the platform's own buckets. */
package com.wellato.mobilefabric.amazonaws;

import com.amazonaws.HttpMethod;
import com.amazonaws.client.builder.AwsClientBuilder.EndpointConfiguration;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;

import java.net.URL;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public final class AWSUtils {

    /**
     * System property with an endpoint URL that the clients go to instead of the region's.
     */
    public static final String ENDPOINT_PROPERTY = "mobilefabric.s3.endpoint";

    private AWSUtils() {
    }

    /**
     * A client for the region, with the SDK's default credential chain.
     */
    public static AmazonS3 getRegionSpecificAmazonS3Client(String region) {
        AmazonS3ClientBuilder builder = AmazonS3ClientBuilder.standard();
        String endpoint = System.getProperty(ENDPOINT_PROPERTY);
        if (StringUtils.isNotBlank(endpoint)) {
            builder.withEndpointConfiguration(new EndpointConfiguration(endpoint, region)).withPathStyleAccessEnabled(true);
        } else {
            builder.withRegion(region);
        }
        return builder.build();
    }

    public static URL generatePreSignedURL(String region, String bucket, String key, long expiryEpochMillis,
            String methodName) {
        return getRegionSpecificAmazonS3Client(region).generatePresignedUrl(bucket, key, new Date(expiryEpochMillis),
                HttpMethod.valueOf(methodName));
    }
}
