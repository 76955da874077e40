/*
 * Empty class that only carries the adapter's name, display name and description.
 */
package com.wellato.fsa;

import com.wellato.adapter.annotations.Adapter;

@Adapter( name = "FileStorage", displayName = "File Storage Adapter", description = "Upload and Download binary files",
    author = "Example Vendor" )
public class FileStorageAdapter
{

}
