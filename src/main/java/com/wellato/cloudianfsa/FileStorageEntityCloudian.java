package com.wellato.cloudianfsa;

import com.wellato.adapter.annotations.entity.Entity;
import com.wellato.fsa.model.FileStorageEntity;

/**
 * Entity class which represents meta data for the Cloudian adapter type.
 */
@Entity( name = "File" )
public class FileStorageEntityCloudian extends FileStorageEntity
{
}
