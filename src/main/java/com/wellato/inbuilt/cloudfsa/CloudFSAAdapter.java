package com.wellato.inbuilt.cloudfsa;

import com.wellato.adapter.annotations.Adapter;

/**
 * Adapter class which represents meta data for the FileStorage adapter type.
 */
@Adapter(
        name = "FileStorage",
        displayName = "File Storage Adapter",
        description = "File Storage adapter lets you connect to Quantum provisioned AWS S3 bucket to perform file upload/download operations.",
        author = "Kony")
public class CloudFSAAdapter {
}
