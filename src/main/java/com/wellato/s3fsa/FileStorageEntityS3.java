package com.wellato.s3fsa;

import com.wellato.adapter.annotations.entity.Entity;
import com.wellato.fsa.model.FileStorageEntity;

/**
 * Entity class which represents meta data for the FileStorage adapter type.
 */
@Entity(name = "File")
public class FileStorageEntityS3 extends FileStorageEntity {
}
