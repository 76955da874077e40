package com.wellato.cloudian;

import com.amazonaws.HttpMethod;
import com.wellato.fsa.constants.FSAConstants;
import com.wellato.fsa.properties.bean.cloudian.CloudianRuntimeBean;

import java.net.URL;
import java.util.Date;

/**
 * Pre-signed URLs for the object a runtime bean names.
 */
public final class S3Util {

    private S3Util() {
    }

    /**
     * Signs the bean's bucket and object key for the method with the bean's client. The URL
     * expires after the bean's expiry, or after the default 30 minutes when that is 0.
     */
    public static URL generatePresignedURL(CloudianRuntimeBean bean, HttpMethod httpMethod) {
        // A zero expiry selects the default; any other value, negative included, is added to the
        // current time as given.
        long expiryTimeInMillis = bean.getExpiryTimeinMillisecs() != 0 ? bean.getExpiryTimeinMillisecs()
                : FSAConstants.DEFAULT_EXPIRY_TIME_IN_MILLISECS;
        // The expiry date is taken from this machine's clock at the moment of signing.
        return bean.getClient().generatePresignedUrl(bean.getBucketPath(), bean.getPathToObject(),
                new Date(System.currentTimeMillis() + expiryTimeInMillis), httpMethod);
    }
}
