/*
 * AWS credentials provider that returns fixed basic credentials from a trimmed access key and
 * secret.
 */
package com.wellato.fsa.properties.transformer.cloudian;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.util.StringUtils;

public class CloudianBasicAwsCredentialProvider implements AWSCredentialsProvider {

    private final String accessKey;
    private final String secretKey;

    public CloudianBasicAwsCredentialProvider(final String accessKey, final String secretKey) {
        // Trimming makes a whitespace-only key empty, so getCredentials rejects it.
        this.accessKey = StringUtils.trim(accessKey);
        this.secretKey = StringUtils.trim(secretKey);
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public AWSCredentials getCredentials() {
        // Fails on each credentials request rather than at construction, so a bad key surfaces
        // only when the S3 client first signs a call.
        if (StringUtils.isNullOrEmpty(getAccessKey()) || StringUtils.isNullOrEmpty(getSecretKey())) {
            throw new AmazonClientException("Credentials not instantiated properly");
        }
        return new BasicAWSCredentials(accessKey, secretKey);
    }

    /**
     * No-op because the credentials are fixed at construction and there is nothing to reload.
     */
    public void refresh() {

    }
}
