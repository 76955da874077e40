/*
 * Registers the S3 file storage adapter's name, display name, description and author with the
 * adapter framework through its annotation.
 */
package com.wellato.s3fsa;

import com.wellato.adapter.annotations.Adapter;

@Adapter(
        name = "FileStorageS3",
        displayName = "S3 File Storage",
        description = "AWS S3 adapter lets you connect to a custom specified AWS S3 bucket to perform. file upload/ download operations.",
        author = "Kony")
public class S3FileStorageAdapter {

}
